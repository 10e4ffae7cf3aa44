/*
 * Downloads a file over HTTP with OkHttp into the app cache directory as fileName + ".zip",
 * reporting progress, success and failure to a listener. download applies a limit of three active
 * downloads, returns an existing cached file at once, and otherwise enqueues an asynchronous
 * request whose body is streamed into a temporary .part file and renamed when complete. The static
 * activeDownloads counter is shared by every instance and lowered once per enqueued call, in
 * onFailure or in onResponse's finally.
 */
package com.evvinix.common.lib.download;

import android.text.TextUtils;

import com.evvinix.common.lib.utils.CommonUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.jetbrains.annotations.NotNull;

public class DownloadManager {

    /**
     * Evaluated when the class loads, so CommonUtils must already return a Context by then.
     */
    public static final String cacheDir = CommonUtils.getContext().getCacheDir().getPath();
    public final OkHttpClient client;
    public static DownloadManager instance;

    /**
     * Creates the shared instance on first call; the constructor is public, so further instances,
     * each with its own client, can also be made.
     */
    public static DownloadManager getInstance() {
        if (instance == null) {
            instance = new DownloadManager();
        }
        return instance;
    }

    public interface OnDownloadListener {
        /**
         * 下载成功
         */
        void onDownloadSuccess(String path);

        /**
         * @param progress 下载进度
         */
        void onProgress(int progress, String url);

        /**
         * 下载失败
         */
        void onDownloadFail(String message);
    }

    public DownloadManager() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        client = builder.build();
    }

    /** Raised on the caller's thread and lowered on OkHttp's, so it is atomic. */
    public static final AtomicInteger activeDownloads = new AtomicInteger();

    /**
     * Results for the limit and for a cached file arrive on the caller's thread; network results
     * arrive on OkHttp's callback threads.
     */
    public void download(final String url, final String fileName, final OnDownloadListener listener) {
        // Checked before the cache lookup, so even a file already on disk is refused while three
        // downloads are counted.
        if (activeDownloads.get() >= 3) {
            listener.onDownloadFail("下载次数过多");
            return;
        }
        // The cache key is fileName alone. Any existing file with that name is returned as success
        // whatever the url, and the counter is not raised. A download in progress writes to a .part
        // file of its own beside it, so it is not taken for a finished one.
        File f = new File(cacheDir, fileName + ".zip");
        String existPath = null;
        if (f.exists()) {
            existPath = f.getPath();
        }

        if (!TextUtils.isEmpty(existPath)) {
            listener.onDownloadSuccess(existPath);
        } else {
            // Raised only for a real request; each outcome below lowers it exactly once.
            activeDownloads.incrementAndGet();
            Request.Builder builder = new Request.Builder();
            builder.url(url);
            Request request = builder.build();
            final Call call = client.newCall(request);
            call.enqueue(new Callback() {
                @Override
                public void onFailure(@NotNull Call call, @NotNull IOException e) {
                    // No .part file exists yet on this path, so nothing is deleted.
                    listener.onDownloadFail("下载异常");
                    activeDownloads.decrementAndGet();
                }

                @Override
                public void onResponse(@NotNull Call call, @NotNull Response response) {
                    InputStream is = null;
                    byte[] buf = new byte[2048];
                    int len = 0;
                    FileOutputStream fos = null;
                    File file = null;
                    try {
                        is = response.body().byteStream();
                        // An error status, such as 404, carries no file: it fails like a broken
                        // connection.
                        if (!response.isSuccessful()) {
                            // Thrown inside the try so the catch reports failure; file is still
                            // null, so no delete follows.
                            throw new IOException("HTTP " + response.code());
                        }
                        long total = response.body().contentLength();
                        // A unique temporary name per call keeps two downloads of the same
                        // fileName from writing into one file.
                        file = File.createTempFile(fileName + ".zip.", ".part", new File(cacheDir));
                        fos = new FileOutputStream(file);
                        long sum = 0;
                        while ((len = is.read(buf)) != -1) {
                            fos.write(buf, 0, len);
                            sum += len;
                            // Percent of bytes received: 1024 of 4096 gives 25.
                            int progress = (int) (sum * 1.0f / total * 100);
                            // 下载中
                            listener.onProgress(progress, call.request().url().toString());
                        }
                        fos.flush();
                        // The rename happens only after the whole body is written and flushed, so
                        // the final name appears only for a complete download.
                        File done = new File(cacheDir, fileName + ".zip");
                        if (!file.renameTo(done)) {
                            throw new IOException("cannot rename " + file);
                        }
                        listener.onDownloadSuccess(done.getPath());
                    } catch (Exception e) {
                        e.printStackTrace();
                        listener.onDownloadFail("下载异常");
                        // 删除不完整的文件，避免下次被当作已下载
                        if (file != null) {
                            file.delete();
                        }
                    } finally {
                        // Runs on success and failure alike, releasing this call's slot exactly
                        // once.
                        activeDownloads.decrementAndGet();
                        try {
                            if (is != null) {
                                is.close();
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        try {
                            if (fos != null) {
                                fos.close();
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
        }
    }
}
