/*
 * Decodes a set of PNG files into pixel buffers that come from a shared BufferCache. One
 * background WorkerThread runs a DecodeQueue that decodes ahead of the caller. initWithUrls builds
 * one flat list (listMode 0), while initWithUrlLists and initWithConfigFile build one sub-list per
 * group (listMode 1), and each queues the first threadCount images of every list. getImage returns
 * a decoded image: it decodes in the caller's thread if the image was never queued, or waits for
 * the background decode. preloadAround then queues the next images in a cyclic window and frees
 * decoded ones outside it. Each image moves from RunInit to RunDecing to RunOk or RunErr, and
 * resetState puts it back to RunInit.
 */
package com.syronix.android.aniface.faceu;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Log;

import com.syronix.android.aniface.pngdecode.pngDecodeApi;

import java.io.File;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ExecutorService;

public class AFImageManager {
    public final static int MODE_SYNC = 1;

    public final static String TAG = "AFImageManager";

    public final static int DEFAULT_THREAD_COUNT = 4;
    public final static boolean DEBUG = true;

    public final static int RESULT_OK = 0;

    public final static int STATE_NONE = 0;
    public final static int STATE_READY = 1;

    public final static int MAX_DECODE_RETRY = 35;

    /**
     * STATE_NONE until an init succeeds, then STATE_READY. reportError sets it to 256, and in that
     * state getImage returns null, or only frees the image when hasBitmap is false, until the
     * manager is initialised again.
     */
    public int state = STATE_NONE;
    public Context context = null;
    /**
     * Keyed by url. A duplicate url replaces the earlier map entry, but the earlier AFImageInfo
     * stays in imageLists.
     */
    public HashMap<String, AFImageInfo> imageInfoMap = null;
    /**
     * Holds AFImageInfo objects directly when listMode is 0, or one List<AFImageInfo> per group
     * when listMode is 1. Every reader casts its elements according to listMode.
     */
    public List<Object> imageLists = null;
    public BufferCache bufferCache = null;
    public WorkerThread decodeThread = null;
    public DecodeQueue decodeQueue = null;
    public ExecutorService executor = null;
    public ErrorListener errorListener;
    public int listMode = 0;
    public AFFaceUInfoManager faceUInfoManager = null;
    /**
     * Used as the size of the look-ahead window, meaning how many images are queued from the
     * current one onward. All decoding still runs on the single decodeThread.
     */
    public int threadCount = DEFAULT_THREAD_COUNT;

    public AFImageManager(Context context) {
        this(context, DEFAULT_THREAD_COUNT);
    }

    public AFImageManager(Context context, int threadCount) {
        this.threadCount = threadCount;
        this.context = context;
        imageInfoMap = new HashMap<String, AFImageInfo>();
        imageLists = new ArrayList<Object>();
        // A max of 0 is not positive, so the cache keeps its Integer.MAX_VALUE slot limit.
        bufferCache = new BufferCache(BufferCache.BufferMode.DIRECT, 0);
    }

    /**
     * Appends to any existing entries rather than replacing them. Each url gets listIndex 0 and
     * its position as itemIndex. A null list returns -19.
     */
    public int initWithUrls(List<String> url) {
        synchronized (this) {
            if (url == null) {
                return -19;
            }
            for (int i = 0; i < url.size(); i++) {
                AFImageInfo afImageInfo = new AFImageInfo(url.get(i), 0, i);
                imageInfoMap.put(url.get(i), afImageInfo);
                Log.i(TAG, "m_ImageInfoHash.put(): " + url.get(i));
                imageLists.add(afImageInfo);
            }
            int err = RESULT_OK;
            // The decode thread and queue are created once per manager and reused by later inits,
            // because reset does not stop them.
            if (decodeThread == null) {
                decodeThread = new WorkerThread();
                decodeQueue = new DecodeQueue();
                err = decodeThread.addTask(decodeQueue);
                if (err != RESULT_OK) {
                    return err;
                }
                err = decodeThread.startAndWait();
                if (err != RESULT_OK) {
                    return err;
                }
            }
            int size = imageLists.size();
            // Primes the queue with the first min(threadCount, size) images. For example, 10 urls
            // with threadCount 4 queue items 0 to 3 and mark them RunDecing.
            for (int itemIndex = 0; itemIndex < threadCount && itemIndex < size; itemIndex++) {
                AFImageInfo image = (AFImageInfo) imageLists.get(itemIndex);
                image.runState = ImageState.RunDecing;
                decodeQueue.enqueue(image);
            }
            listMode = 0;
            state = STATE_READY;

            return err;
        }
    }

    public AFFaceUInfoManager getFaceUInfoManager() {
        return faceUInfoManager;
    }

    private boolean fileExists(String fileStr) {
        if (TextUtils.isEmpty(fileStr)) {
            return false;
        }
        File tmpfile = new File(fileStr);
        if (!tmpfile.exists()) {
            return false;
        }
        return true;
    }

    public String getGiftInfo() {
        if (faceUInfoManager != null) {
            return faceUInfoManager.getFaceMojiPath();
        }
        return null;
    }

    public AFImageInfo getImageFromLocal(final String imgPath) {
        return getImage(imgPath, true);
    }

    /**
     * The whole lookup runs under the manager lock, so it is serialised with init and reset. An
     * unknown url reports -20482, and through reportError this also moves the manager into the 256
     * error state.
     */
    public AFImageInfo getImage(final String imgPath, boolean hasBitmap) {
        synchronized (this) {
            // When no bitmap is wanted and the manager is not ready, the image's buffer is only
            // handed back to the cache. The image itself, or null, is then returned.
            if (!hasBitmap && ((STATE_NONE == state) || (256 == state))) {
                AFImageInfo image = imageInfoMap.get(imgPath);
                if (image != null) {
                    image.releaseResources();
                }
                return image;
            }
            if ((STATE_NONE == state) || (256 == state)) {
                return null;
            }
            int err = RESULT_OK;
            long t0 = System.currentTimeMillis();
            AFImageInfo image = imageInfoMap.get(imgPath);
            if (image == null) {
                reportError(-20482, "image url is invalid:" + imgPath);
                return null;
            }
            // RunInit means the image was never queued, so it is decoded here in the caller's
            // thread. If the decoder throws, the image is returned even though it is not RunOk.
            if (ImageState.RunInit == image.runState) {
                try {
                    err = decodeImage(image);
                } catch (Throwable err1) {
                    err1.printStackTrace();
                    reportError(0, "decode image error");
                    return image;
                }
                if (err != RESULT_OK) {
                    reportError(err, "decode image error");
                    image.resetState();
                    reportError(err, "get image from local error");
                    return null;
                }
            } else if (ImageState.RunDecing == image.runState) {
                // Wait until the background decode of this image has finished.
                while ((ImageState.RunOk != image.runState) && (ImageState.RunErr != image.runState)) {
                    // The manager lock is held throughout this wait. The background path
                    // (DecodeQueue.run, decodeImage, reportError) takes no lock on the manager, so
                    // the decode can still finish. An interrupt ends the wait early, and the RunOk
                    // check below then fails with -18.
                    try {
                        Thread.sleep(1);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                        break;
                    }
                }
            }

            long t1 = System.currentTimeMillis();
            // Runs before the state check, so the window moves on even when the current image
            // failed.
            err = preloadAround(image);
            if (err != RESULT_OK) {
                image.resetState();
                reportError(err, "get image from local error");
                return null;
            }

            // Catches an image left RunErr by the background decode, or one whose wait was
            // interrupted. Resetting it returns its buffer and lets it be decoded again later.
            if (image.runState != ImageState.RunOk) {
                err = -18;
                image.resetState();
                reportError(err, "get image from local error");
                return null;
            }

            long t2 = System.currentTimeMillis();
            return image;
        }
    }

    /**
     * The path only has to exist. reset runs first, so the config replaces anything loaded before.
     * On any failure reset runs again, leaving the manager in STATE_NONE. The result is -17 when
     * the config yields no url lists.
     */
    public int initWithConfigFile(String path) {
        if (!isValidPath(path)) {
            return -19;
        }
        reset();
        Log.i(TAG, "initWithFaceUGiftInfo: " + path);
        if (faceUInfoManager == null) {
            faceUInfoManager = new AFFaceUInfoManager();
        }
        int err = faceUInfoManager.loadConfig(path);
        if (err != RESULT_OK) {
            Log.e(TAG, "initWithFaceUGiftInfo: parseLocalConfig err:" + err);
        } else {
            List<Object> listUrls = faceUInfoManager.buildImageUrlLists();
            if (listUrls != null) {
                err = initWithUrlLists(listUrls);
            } else {
                err = -17;
            }
        }
        if (err != RESULT_OK) {
            reset();
        }
        return err;
    }

    /**
     * Each element must be a List<String>. Its position becomes listIndex, and each url's position
     * inside it becomes itemIndex. Like initWithUrls, this appends to existing entries.
     */
    public int initWithUrlLists(List<Object> urlList) {
        synchronized (this) {
            if (urlList == null) {
                return -19;
            }
            for (int i = 0; i < urlList.size(); i++) {
                List<String> listSubUrls = (List<String>) urlList.get(i);
                List<AFImageInfo> listSubImageInfo = new ArrayList<AFImageInfo>();
                imageLists.add(listSubImageInfo);
                for (int j = 0; j < listSubUrls.size(); j++) {
                    String url = listSubUrls.get(j);
                    AFImageInfo afImageInfo = new AFImageInfo(url, i, j);
                    imageInfoMap.put(url, afImageInfo);
                    Log.i(TAG, "m_ImageInfoHash.put(): " + url);
                    listSubImageInfo.add(afImageInfo);
                }
            }
            int err = RESULT_OK;
            if (decodeThread == null) {
                decodeThread = new WorkerThread();
                decodeQueue = new DecodeQueue();
                err = decodeThread.addTask(decodeQueue);
                if (err != RESULT_OK) {
                    return err;
                }
                err = decodeThread.startAndWait();
                if (err != RESULT_OK) {
                    return err;
                }
            }

            // Queues round-robin across groups, one position at a time. For example, threadCount 2
            // with groups of sizes 3 and 1 queues g0[0], g1[0], g0[1].
            for (int i = 0; i < threadCount; i++) {
                for (int j = 0; j < imageLists.size(); j++) {
                    List<AFImageInfo> listSubImageInfo = (List<AFImageInfo>) imageLists.get(j);
                    if (i < listSubImageInfo.size()) {
                        AFImageInfo imageInfo = listSubImageInfo.get(i);
                        imageInfo.runState = ImageState.RunDecing;
                        decodeQueue.enqueue(imageInfo);
                    }
                }
            }

            listMode = 1;
            state = STATE_READY;
            return err;
        }
    }

    /**
     * Lists no longer than threadCount were fully queued at init, so they are left alone and keep
     * all their buffers. In listMode 1, only the group named by the image's listIndex is examined.
     */
    private int preloadAround(AFImageInfo image) {
        if (image == null) {
            return -17;
        }
        if (listMode == 0) {
            if (imageLists.size() > threadCount) {
                return this.preloadNeighbors(imageLists, image);
            }
        } else {
            if (image.listIndex < imageLists.size()) {
                List<AFImageInfo> listSubImageInfo = (List<AFImageInfo>) imageLists.get(image.listIndex);
                if ((listSubImageInfo != null) && (listSubImageInfo.size() > threadCount)) {
                    return this.preloadNeighbors(listSubImageInfo, image);
                }
            }
        }
        return RESULT_OK;
    }

    // Queues images inside the window following the current one and frees decoded images outside it.
    private int preloadNeighbors(List<?> imageList, AFImageInfo curImage) {
        int totalCount = imageList.size();
        int startIndex = curImage.itemIndex;
        // The window is [startIndex, startIndex + threadCount) and includes the current image,
        // with wrap-around checked by adding totalCount. For example, with 10 items, threadCount 4
        // and current item 8, endIndex is 12. Item 9 is in range, items 0 and 1 map to 10 and 11,
        // and item 2 maps to 12, which is out. So 9, 0 and 1 are kept or queued, and 2 to 7 are
        // freed.
        int endIndex = startIndex + threadCount;

        // Visits every other item once, in cyclic order after the current one, and never the
        // current image itself.
        for (int i = startIndex + 1; i < startIndex + totalCount; i++) {
            AFImageInfo nextImage = (AFImageInfo) imageList.get(i % totalCount);
            if (nextImage == null) {
                continue;
            }
            // A failed image goes back to RunInit but is not queued in this pass. A later call
            // queues it if it is still inside the window.
            if (ImageState.RunErr == nextImage.runState) {
                nextImage.resetState();
                continue;
            }

            if (isInRange(nextImage.itemIndex, startIndex, endIndex)
                    || isInRange((nextImage.itemIndex + totalCount), startIndex, endIndex)) {
                if (ImageState.RunInit == nextImage.runState) {
                    if (decodeQueue != null) {
                        nextImage.runState = ImageState.RunDecing;
                        decodeQueue.enqueue(nextImage);
                    }
                }
                continue;
            }

            // Only images that are fully decoded give their buffers back. Images still RunDecing
            // are left as they are, because the decode thread is writing into their buffer.
            if (ImageState.RunOk == nextImage.runState) {
                nextImage.resetState();
            } else if (ImageState.RunDecing == nextImage.runState) {
                Log.e(TAG, ((new StringBuilder("checkImageInfoList err state, index")).append(nextImage.itemIndex)
                        .append(" url:").append(nextImage.url)).toString());
            }
        }

        return RESULT_OK;
    }

    /**
     * Always returns -1.
     */
    public int loadImage(String filename, int bitsPerPixel, int channelCount) {
        return -1;
    }

    /**
     * Reserves width × height × 4 bytes, because bitsPerPixel is fixed at 32. For example, a
     * 100×50 PNG gets a 20000-byte buffer. The result is -23 for a missing file, -25 when the
     * cache gives no buffer, and -20481 when init or decode fails. Only success sets RunOk, and
     * the callers set RunErr.
     */
    public int decodeImage(AFImageInfo image) {
        Log.d(TAG, ((new StringBuilder("priGameProc frame decodeImage url=")).append(image.url)).toString());
        if (!fileExists(image.url)) {
            return -23;
        }
        // Stays -20481 when pngDec.decode fails too, because decodeErr is logged but not returned.
        int err = -20481;
        pngDecodeApi pngDec = new pngDecodeApi();

        long decHandle = pngDec.init(image.url);
        if (0L != decHandle) {
            image.mWidth = pngDec.width(decHandle);
            int frameHeight = pngDec.height(decHandle);
            image.mHeight = frameHeight;
            image.bitsPerPixel = 32;
            image.channelCount = 1;
            int decodeLength = image.mWidth * frameHeight * image.bitsPerPixel / 8;
            image.allocateBuffer(decodeLength);
            if (image.mByteBuffer == null) {
                err = -25;
            } else {
                int decodeErr = pngDec.decode(decHandle, image.mByteBuffer, image.bufferLength, 0);
                if (decodeErr != RESULT_OK) {
                    Log.e(TAG, "decodeImage: pngDec.decode err:" + decodeErr);
                } else {
                    image.runState = ImageState.RunOk;
                    err = decodeErr;
                }
            }
        } else {
            Log.e(TAG, "decodeImage: pngDec.init err" + -20481);
        }
        pngDec.release(decHandle);
        return err;
    }

    /**
     * reset runs first, while the queue still exists, so pending work is cleared. The thread is
     * stopped and joined before the queue is disposed, because DecodeQueue.run reads pendingInfos,
     * which dispose sets to null. Afterwards the maps and lists are null, so the manager cannot be
     * initialised again.
     */
    public void release() {
        reset();
        if (decodeThread != null) {
            decodeThread.stopThread();
            decodeThread.disposeThread();
            decodeThread = null;
        }
        if (decodeQueue != null) {
            decodeQueue.dispose();
            decodeQueue = null;
        }
        imageInfoMap = null;
        imageLists = null;
        if (faceUInfoManager != null) {
            faceUInfoManager.release();
            faceUInfoManager = null;
        }
        if (bufferCache != null) {
            bufferCache.dispose();
            bufferCache = null;
        }
        context = null;
    }

    /**
     * Keeps the decode thread running; clearing the queue waits for a decode already running.
     * Every cache buffer is marked unused at once, without clearing the AFImageInfo objects, which
     * are dropped from the lists.
     */
    public void reset() {
        synchronized (this) {
            state = STATE_NONE;
            if (decodeQueue != null) {
                decodeQueue.clearPending();
            }
            if (imageLists != null) {
                if (1 == listMode) {
                    for (int itemIndex = 0; itemIndex < imageLists.size(); itemIndex++) {
                        List<AFImageInfo> listSubImageInfo = (List<AFImageInfo>) imageLists.get(itemIndex);
                        listSubImageInfo.clear();
                    }
                }
                imageLists.clear();
            }
            if (imageInfoMap != null) {
                imageInfoMap.clear();
                Log.i(TAG, " m_ImageInfoHash.clear(): ");
            }
            if (faceUInfoManager != null) {
                faceUInfoManager.reset();
            }
            if (bufferCache != null) {
                bufferCache.releaseAll();
            }
            listMode = 0;
        }
    }

    /**
     * Half-open range: startIndex is included and endIndex is not.
     */
    private boolean isInRange(int index, int startIndex, int endIndex) {
        return (index >= startIndex) && (index < endIndex);
    }

    public int setErrorListener(ErrorListener listener) {
        synchronized (this) {
            this.errorListener = listener;
        }
        return 0;
    }

    /**
     * Always returns RESULT_OK. When called from the background decode, the listener runs on the
     * decode thread and not under the manager lock.
     */
    private int reportError(int id, String errorMese) {
        Log.e(TAG, "motifyError id : " + id + ", error : " + errorMese);
        if (errorListener != null) {
            errorListener.onError(id, errorMese);
        }
        this.state = 256;
        return RESULT_OK;
    }

    /**
     * Since a path that does not exist is never a directory, this test reduces to "exists", and
     * both files and directories pass.
     */
    private boolean isValidPath(String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        File d = new File(path);
        if ((!d.exists()) && (!d.isDirectory())) {
            return false;
        }
        return true;
    }

    /**
     * Gives the inner Runnable classes access to the private reportError.
     */
    public static int notifyError(AFImageManager imageManager, int id, String errorMese) {
        return imageManager.reportError(id, errorMese);
    }

    public interface ErrorListener {
        void onError(int errorId, String errorMsg);
    }

    public static BufferCache getBufferCache(AFImageManager manager) {
        return manager.bufferCache;
    }

    /**
     * RunNone is only the field initialiser value, because the AFImageInfo constructor sets
     * RunInit at once.
     */
    public enum ImageState {
        RunNone, RunInit, RunDecing, RunOk, RunErr
    }

    /**
     * A FIFO of images waiting for the background decode. Each run call decodes at most one image,
     * and the WorkerThread calls run again every loop round.
     */
    public class DecodeQueue implements Runnable {
        public List<AFImageInfo> pendingInfos = null;

        public DecodeQueue() {
            pendingInfos = new ArrayList<AFImageInfo>();
        }

        public int enqueue(AFImageInfo image) {
            if (image == null) {
                return -19;
            }
            synchronized (this) {
                pendingInfos.add(image);
            }
            return 0;
        }

        public void dispose() {
            clearPending();
            pendingInfos = null;
        }

        public int clearPending() {
            synchronized (this) {
                if (pendingInfos != null) {
                    pendingInfos.clear();
                }
            }
            return 0;
        }

        @Override
        public synchronized void run() {
            AFImageInfo image = null;
            synchronized (this) {
                if (pendingInfos.size() > 0) {
                    image = pendingInfos.remove(0);
                }
            }
            if (image != null) {
                int err = RESULT_OK;
                try {
                    err = decodeImage(image);
                } catch (Throwable e1) {
                    e1.printStackTrace();
                    image.runState = ImageState.RunErr;
                    AFImageManager.notifyError(AFImageManager.this, 0, "decode image error");
                    return;
                }
                if (err != RESULT_OK) {
                    image.runState = ImageState.RunErr;
                    Log.e(TAG, ((new StringBuilder("decodeImageError  image=")).append(image.url)).toString());
                    AFImageManager.notifyError(AFImageManager.this, err, "decode image error");
                } else {
                    image.runState = ImageState.RunOk;
                }
                Log.d(TAG, (new StringBuilder("decodeTask run ")).append(image.url).append(" image.runState=").append(image.runState).toString());
            }
        }
    }

    /**
     * Decodes one fixed image per run and records RunOk or RunErr, with the same error reporting
     * as DecodeQueue.
     */
    public class DecodeTask implements Runnable {
        public AFImageInfo imageInfo = null;

        public DecodeTask(AFImageInfo image) {
            this.imageInfo = image;
        }

        @Override
        public void run() {
            int err = RESULT_OK;
            try {
                err = decodeImage(imageInfo);
            } catch (Throwable e1) {
                e1.printStackTrace();
                imageInfo.runState = ImageState.RunErr;
                AFImageManager.notifyError(AFImageManager.this, 0, "decode image error");
                return;
            }
            if (err != RESULT_OK) {
                imageInfo.runState = ImageState.RunErr;
                AFImageManager.notifyError(AFImageManager.this, err, "decode image error");
            } else {
                imageInfo.runState = ImageState.RunOk;
            }
        }
    }

    /**
     * Decode state, size and pixel buffer for one url. The buffer belongs to the manager's
     * BufferCache and goes back to it through allocateBuffer, releaseResources or resetState.
     */
    public class AFImageInfo {
        public ByteBuffer mByteBuffer;
        public int bufferLength;
        public int mWidth;
        public int mHeight;
        public int bitsPerPixel;
        public int channelCount;
        public Bitmap bitmap = null;
        public String url;
        public int listIndex;
        public int itemIndex;
        public ImageState runState = ImageState.RunNone;

        public AFImageInfo(String url, int listIndex, int itemIndex) {
            this.runState = ImageState.RunInit;
            this.url = url;
            this.mByteBuffer = null;
            this.listIndex = listIndex;
            this.itemIndex = itemIndex;
        }

        /**
         * Any previous buffer is returned to the cache before a new one is requested. The cache
         * may hand back a larger buffer than length, so bufferLength records the requested size.
         * The result is -25 when the cache returns null.
         */
        public int allocateBuffer(int length) {
            if (this.mByteBuffer != null) {
                AFImageManager.getBufferCache(AFImageManager.this).release(this.mByteBuffer);
            }
            this.bufferLength = length;
            this.mByteBuffer = AFImageManager.getBufferCache(AFImageManager.this).acquire(this.bufferLength);
            if (this.mByteBuffer == null) {
                return -25;
            }
            return RESULT_OK;
        }

        /**
         * Like resetState, it frees the buffer and bitmap, but it keeps width, height and format.
         */
        public int releaseResources() {
            this.runState = ImageState.RunInit;
            if (this.mByteBuffer != null) {
                AFImageManager.getBufferCache(AFImageManager.this).release(this.mByteBuffer);
                this.mByteBuffer = null;
            }

            this.bufferLength = 0;

            if (this.bitmap != null) {
                this.bitmap.recycle();
                this.bitmap = null;
            }
            return RESULT_OK;
        }

        /**
         * Also drops the url and indices, so the object no longer matches its map key or list
         * position.
         */
        public int clearAll() {
            this.url = null;
            this.listIndex = 0;
            this.itemIndex = 0;
            return resetState();
        }

        /**
         * Frees the buffer and bitmap, clears the size and format fields, and marks the image
         * RunInit so it can be decoded again.
         */
        public int resetState() {
            this.runState = ImageState.RunInit;
            if (this.mByteBuffer != null) {
                AFImageManager.getBufferCache(AFImageManager.this).release(this.mByteBuffer);
                this.mByteBuffer = null;
            }

            this.bufferLength = 0;
            this.mWidth = 0;
            this.mHeight = 0;
            this.bitsPerPixel = 0;
            this.channelCount = 0;

            if (this.bitmap != null) {
                this.bitmap.recycle();
                this.bitmap = null;
            }

            return RESULT_OK;
        }
    }

}
