/*
 * Plays a video through a GL renderer, then runs a second decode pass with a picked mask and
 * records the rendered output. onCreate builds the GL surface and renderer, splits the audio to an
 * .aac file, creates the extractor and a background handler thread, and registers for
 * HandlerManager messages. Each onStart posts a preview decode whose first frame stops it again.
 * After a pick, a swap decode starts recording on its first frame and stops at the end. The
 * renderer's fileCallback then muxes the recording with the saved audio, and handleMessage plays
 * the result.
 */
package com.evvinix.camera.magic.ui.camerabase.video;

import android.content.Intent;
import android.graphics.PixelFormat;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.ParcelFileDescriptor;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;

import butterknife.BindView;

import cn.jzvd.JZDataSource;
import cn.jzvd.JZMediaSystem;
import cn.jzvd.Jzvd;
import cn.jzvd.JzvdStd;

import com.evvinix.camera.magic.R;
import com.evvinix.camera.magic.ui.ImagePicker;
import com.evvinix.camera.magic.utils.GlideLoader;
import com.evvinix.common.lib.Constants;
import com.evvinix.common.lib.base.BaseActivity;
import com.evvinix.common.lib.decoder.AudioCodec;
import com.evvinix.common.lib.decoder.VideoExtractor2;
import com.evvinix.common.lib.manager.HandlerManager;
import com.evvinix.common.lib.utils.CommonUtils;
import com.evvinix.common.lib.utils.FileUtil;
import com.evvinix.scamera.magicui.videoswap.VideoRenderer;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.List;

/**
 * Previews a video through a GL renderer. After a mask image is picked, it decodes the video again
 * with the swap applied, records the output and muxes in the audio extracted from the source.
 * Message AudioCodec.MSG_MUX_DONE delivers the finished file.
 */
public class VideoSwapFaceActivity extends BaseActivity implements HandlerManager.HandlerCallBack {
    public final static String TAG2 = VideoSwapFaceActivity.class.getSimpleName();

    public GLSurfaceView glSurfaceView;
    @BindView(R.id.btnSave)
    public TextView btnSave;
    @BindView(R.id.btnShare)
    public TextView btnShare;
    @BindView(R.id.save_layout)
    public LinearLayout saveLayout;
    @BindView(R.id.local_path)
    public JzvdStd jzvdLocalPath;
    @BindView(R.id.pb_loading)
    public ProgressBar mProgressBar;
    @BindView(R.id.doing_layout)
    public LinearLayout mDoingLayout;
    @BindView(R.id.frame_layout)
    public FrameLayout mFrameLayout;

    /**
     * Decoding, mask loading and muxing all run on this one thread, one at a time in the order
     * they are posted.
     */
    public HandlerThread handlerThread;
    public Handler handler;

    public VideoRenderer renderer;
    public ParcelFileDescriptor fileDescriptor;

    public String videoPath;
    public List<String> selectedItems;
    public long videoDuration;
    public long startTime;
    public long processTime;
    public String savedAudioPath;

    /**
     * Written on the handler thread just before the swap decode and read in the frame callbacks to
     * tell that pass from a preview pass.
     */
    public boolean swapRunning = false;
    public VideoExtractor2 videoExtractor;
    /**
     * Receives the decoder's events; only onVideoInfo switches to the UI thread for its view
     * changes.
     */
    class VideoExtractCallback implements VideoExtractor2.IFrameCallback {
        /**
         * @param width    视频宽度
         * @param height   视频高度
         * @param rotation 旋转角度
         * @param duration 视频时长
         */
        @Override
        public void onVideoInfo(final int width, final int height, final int rotation, long duration) {
            Log.e(TAG2, "w : " + width + ", h : " + height + ", r : " + rotation + ",duration=" + duration);
            videoDuration = duration;
            runOnUiThread(() -> {
                int w, h;
                // At 90 or 270 degrees the frame is shown on its side, so width and height swap.
                if (rotation % 180 == 0) {
                    w = width;
                    h = height;
                } else {
                    w = height;
                    h = width;
                }
                int screenWidth = getResources().getDisplayMetrics().widthPixels;
                // The height keeps the shown aspect ratio at full screen width: a 1920x1080 frame
                // rotated by 90 gives w=1080, h=1920, and on a 1080-pixel-wide screen a height of
                // 1080*1920/1080 = 1920.
                int screenHeight = screenWidth * h / w;
                renderer.setSize(w, h, screenWidth, screenHeight);
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(screenWidth, screenHeight);
                params.gravity = Gravity.CENTER_VERTICAL;
                glSurfaceView.setLayoutParams(params);
                jzvdLocalPath.setLayoutParams(params);
            });
        }

        /**
         * @param type               帧类型, 1 为首帧
         * @param data               帧数据
         * @param presentationTimeUs 帧时间
         * @param isLast             是否最后一帧
         */
        @Override
        public void onFrame(int type, byte[] data, long presentationTimeUs, boolean isLast) {
            // Percent of the duration from onVideoInfo: a frame at 5,000,000 of 10,000,000 gives
            // 50.
            float process = (float) presentationTimeUs / videoDuration * 100;
            mProgressBar.setProgress((int)process);
            // The frame reference is handed to the renderer under its frameLock.
            synchronized (renderer.frameLock) {
                renderer.frameData = data;
            }
            if (type == 1) {
                // startTime marks the first frame; each later frame sets processTime to the
                // milliseconds elapsed since then.
                startTime = System.currentTimeMillis();
                // In a preview pass, the first frame sets the extractor's stopped flag to 1, the same value
                // onStop uses.
                if (!swapRunning) {
                    videoExtractor.stopped = 1;
                } else {
                    // Recording starts only while the renderer's recordStopped flag is false.
                    if (!renderer.recordStopped.get()) {
                        renderer.recordManager.startRecord(CommonUtils.getContext(), 0);
                    }
                }
            } else {
                processTime = System.currentTimeMillis() - startTime;
            }
        }

        @Override
        public void onFrameEnd(int type) {
            // Stops recording once, setting the flag first so it is not stopped twice; clearing
            // swapRunning makes the next decode a preview pass again.
            if(swapRunning) {
                if (!renderer.recordStopped.get()) {
                    renderer.recordStopped.set(true);
                    renderer.recordManager.stopRecord(result -> renderer.onRecordEnd(result));
                }
                swapRunning = false;
            }
        }

        @Override
        public void onFailEnd() {
        }
    }

    @Override
    public void initView() {
    }

    @Override
    public void initData() {
        // The picker's request code 2 is the one onActivityResult checks; the button is hidden
        // once it is pressed.
        findViewById(R.id.select_img).setOnClickListener(view -> {
            findViewById(R.id.select_img).setVisibility(View.GONE);
            // 启动视频换脸选择面具
            ImagePicker.getInstance()
                .setSavePath(getString(R.string.select_swap_face_str))
                .setCropEnabled(true)
                .setCropMode(true)
                .setShowImage(false)
                .setMultiSelect(false)
                .setMaxCount(1)
                .setShowCamera(true)
                .setImageLoader(new GlideLoader())
                .openPicker(VideoSwapFaceActivity.this, 2);
        });
        btnSave.setOnClickListener(view -> {
            Toast.makeText(VideoSwapFaceActivity.this, "保存成功", Toast.LENGTH_LONG).show();
        });
        btnShare.setOnClickListener(view -> {

        });
    }

    @Override
    public int getContentLayoutId() {
        return R.layout.activity_video_swap;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The base onCreate must run first so that the layout is in place before findViewById.
        super.onCreate(savedInstanceState);
        glSurfaceView = (GLSurfaceView) findViewById(R.id.surfaceView);
        // Requests an OpenGL ES 3 context with 8-bit RGB, no alpha, a 24-bit depth buffer and an
        // 8-bit stencil buffer; the RGB_888 surface format below also has no alpha.
        glSurfaceView.setEGLContextClientVersion(3);
        glSurfaceView.setBackground(null);
        glSurfaceView.setEGLConfigChooser(8, 8, 8, 0, 24, 8);
        glSurfaceView.getHolder().setFormat(PixelFormat.RGB_888);
        renderer = new VideoRenderer(glSurfaceView);
        glSurfaceView.setRenderer(renderer);
        // Continuous rendering draws again without being asked, so new frameData shows up without
        // a request.
        glSurfaceView.setRenderMode(GLSurfaceView.RENDERMODE_CONTINUOUSLY);

        // When the renderer hands back the recorded file, its path replaces videoPath. A new
        // output file is then muxed with savedAudioPath on the handler thread.
        renderer.fileCallback = file -> {
            videoPath = file.getPath();
            handler.post(() -> {
                String outputPath = FileUtil.createVideoFile().getPath();
                AudioCodec.muxAudioVideo(videoPath, savedAudioPath, outputPath);
            });
        };

        // The extra must be a file path; the audio path below is also derived from it.
        videoPath = getIntent().getStringExtra("url");
        File file = new File(videoPath);
        ParcelFileDescriptor descriptor = null;
        try {
            descriptor = ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        fileDescriptor = descriptor;
        if(fileDescriptor == null) {
            Toast.makeText(this, "读取文件异常", Toast.LENGTH_LONG).show();
            finish();
        }

        // The audio goes to codec directory + source parent + source base name + ".aac". For
        // example /sdcard/v/a.mp4 gives <codec>/sdcard/v/a.aac, or <codec>/a.aac if the directory
        // cannot be made. pathName keeps its leading "/". The path must contain "/", or substring
        // throws. Without a later ".mp4", the last extension, if any, is replaced.
        String pathParent = videoPath.substring(0, videoPath.lastIndexOf("/"));
        int slashIndex = videoPath.lastIndexOf("/");
        int extIndex = videoPath.lastIndexOf(".mp4");
        if (extIndex < slashIndex) {
            int dotIndex = videoPath.lastIndexOf(".");
            extIndex = dotIndex > slashIndex ? dotIndex : videoPath.length();
        }
        String pathName = videoPath.substring(videoPath.lastIndexOf("/"), extIndex) + ".aac";
        String showPath = Constants.getCodecDirectory() + pathParent;
        File pathFile = new File(showPath);
        if (!pathFile.exists() && !pathFile.mkdirs()) {
            showPath = Constants.getCodecDirectory() + pathName;
        } else {
            showPath = showPath + pathName;
        }
        savedAudioPath = showPath;
        // 分离mp4中的音频为aac
        File dstAudioFile = new File(savedAudioPath);
        // An .aac file left by an earlier run for the same video is reused rather than extracted
        // again.
        if(!dstAudioFile.exists()) {
            AudioCodec.extractAudio(videoPath, savedAudioPath, new AudioCodec.AudioDecodeListener() {
                @Override
                public void onDecodeSuccess() {
                    Toast.makeText(VideoSwapFaceActivity.this, "分离完毕 音频保存路径为----  " + savedAudioPath, Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onDecodeFail() {
                    Toast.makeText(VideoSwapFaceActivity.this, "分离失败 maybe same Exception ，please look at logcat ", Toast.LENGTH_SHORT).show();
                }
            });
        }

        videoExtractor = new VideoExtractor2();
        videoExtractor.callback = new VideoExtractCallback();

        // Called here after the extractor exists, since the picker flow posts a decode on it.
        initData();

        // Created before onStart, which posts the preview decode to this handler.
        handlerThread = new HandlerThread("handler-thread");
        handlerThread.start();
        Looper looper = handlerThread.getLooper();
        handler = new Handler(looper);
        // Registers this activity so handleMessage receives MSG_MUX_DONE.
        HandlerManager.getInstance().callBacks.add(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Jzvd.releaseAllVideos();
        try {
            if (fileDescriptor != null) {
                fileDescriptor.close();
                fileDescriptor = null;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Renderer resources are released on the GL thread through queueEvent.
        glSurfaceView.queueEvent(this::releaseRenderer);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Reopens the video only if no descriptor is held, as when the open in onCreate failed.
        if(fileDescriptor == null) {
            File file = new File(videoPath);
            ParcelFileDescriptor descriptor = null;
            try {
                descriptor = ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
            fileDescriptor = descriptor;
        }
        if(fileDescriptor != null) {
            // Each start posts a new preview decode; its first frame sets the stopped flag again.
            handler.post(() -> videoExtractor.decode(fileDescriptor.getFileDescriptor()));
        }
        // Initializes the renderer SDK on first start, or again once releaseRenderer has cleared
        // realTimeManager.
        if(renderer != null && renderer.realTimeManager == null) {
            renderer.initSdk(CommonUtils.getContext());
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (videoExtractor != null) {
            videoExtractor.stopped = 1;
        }
    }

    /**
     * Runs on the GL thread; it clears the SDK manager and sizes, marks the renderer released and
     * frees its record manager.
     */
    public void releaseRenderer() {
        if (renderer != null) {
            if (renderer.realTimeManager != null) {
                renderer.realTimeManager.release();
            }
            renderer.realTimeManager = null;
            renderer.initialized = false;
            renderer.width = 0;
            renderer.height = 0;
            renderer.released = true;
            renderer.recordManager.release();
        }
    }

    /**
     * 在手机上选择遮罩
     * @param requestCode 请求码
     * @param resultCode  返回码
     * @param data        请求返回
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 2 matches openPicker; if data is null, a list from an earlier pick, if any,
        // is used again.
        if (requestCode == 2 && resultCode == RESULT_OK) {
            //从返回的数据里面取出选中的图片路径
            if (data != null) {
                selectedItems = data.getStringArrayListExtra("selectItems");
            } else {
                Toast.makeText(this, "视频异常", Toast.LENGTH_LONG).show();
            }
            if (selectedItems != null && selectedItems.size() > 0) {
                // Posted before the decode, so on the single handler thread the mask is set before
                // the swap pass begins.
                handler.post(() -> renderer.setMaskImage(selectedItems.get(0)));
                mDoingLayout.setVisibility(View.VISIBLE);
                mFrameLayout.setBackgroundColor(getColor(R.color.haft_transparent));
                // Set on the handler thread right before this decode, after any pass queued earlier,
                // so its first frame starts recording instead of stopping the extractor.
                handler.post(() -> {
                    swapRunning = true;
                    videoExtractor.decode(fileDescriptor.getFileDescriptor());
                });
            }
        }
    }

    @Override
    public void handleMessage(Message msg) {
        // The message object is the muxed file path. It plays in a loop in the video player while
        // the GL view is hidden and the save controls are shown; other message codes are ignored.
        switch (msg.what) {
            case AudioCodec.MSG_MUX_DONE:
                jzvdLocalPath.setVisibility(View.VISIBLE);
                JZDataSource jzDataSource = new JZDataSource((String) msg.obj, "变脸");
                jzDataSource.looping = true;
                jzvdLocalPath.setUp(jzDataSource, 0, JZMediaSystem.class);
                jzvdLocalPath.startVideo();
                videoExtractor.stopped = 1;
                glSurfaceView.setVisibility(View.GONE);
                saveLayout.setVisibility(View.VISIBLE);
                mDoingLayout.setVisibility(View.GONE);
                mFrameLayout.setBackground(null);
                break;
        }
    }
}
