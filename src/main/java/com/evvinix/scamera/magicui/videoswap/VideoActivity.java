/*
 * Plays a file full screen with decoding and drawing on separate threads. The decoder callback
 * hands each frame to the GL thread through renderer.frameData under renderer.frameLock. onCreate
 * configures a GLES 3 surface and the extractor callback. onStart reopens the file if needed,
 * starts a decode thread, and rebuilds the renderer's RealTimeManager when it is missing. onStop
 * sets the extractor's stopped flag and closes the descriptor. On the GL thread it also releases
 * that manager and zeroes the renderer size, so drawing pauses until setSize runs again. The
 * callback paces frames against wall-clock time and restarts decoding at the end of the stream.
 */
package com.evvinix.scamera.magicui.videoswap;

import android.app.Activity;
import android.graphics.PixelFormat;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.evvinix.common.lib.decoder.VideoExtractor2;
import com.evvinix.common.lib.utils.CommonUtils;
import com.evvinix.scamera.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * Plays the file named by the "url" extra through VideoExtractor2 and feeds decoded frames to
 * VideoRenderer on the GLSurfaceView.
 */
public class VideoActivity extends Activity {

    /**
     * The extra's value is opened with new File, so it must be a local file path.
     */
    public String urlExtraKey = "url";

    //解析mp4文件
    public VideoExtractor2 extractor;

    public VideoRenderer renderer;

    public GLSurfaceView glSurfaceView;

    public String videoPath;
    public ParcelFileDescriptor videoFd;
    public long startTime;
    public long elapsedTime;

    @Override
    public void onCreate(Bundle saved) {
        super.onCreate(saved);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_video);
        glSurfaceView = (GLSurfaceView) findViewById(R.id.surfaceView);
        // These calls must precede setRenderer. The config asks for 8-bit RGB with no alpha, a
        // 24-bit depth buffer and an 8-bit stencil buffer, matching the RGB_888 holder format.
        glSurfaceView.setEGLContextClientVersion(3);
        glSurfaceView.setBackground(null);
        glSurfaceView.setEGLConfigChooser(8, 8, 8, 0, 24, 8);
        glSurfaceView.getHolder().setFormat(PixelFormat.RGB_888);
        renderer=new VideoRenderer(glSurfaceView);
        glSurfaceView.setRenderer(renderer);
        // GLSurfaceView accepts setRenderMode only after setRenderer, so this order is required.
        glSurfaceView.setRenderMode(GLSurfaceView.RENDERMODE_CONTINUOUSLY);

        videoPath=getIntent().getStringExtra(urlExtraKey);
        ParcelFileDescriptor parcelFileDescriptor=null;
        try {
            // If the file is missing, the exception is printed and videoFd stays null. onStart
            // then retries the open and skips decoding if it still fails.
            parcelFileDescriptor=ParcelFileDescriptor.open(new File(videoPath), ParcelFileDescriptor.MODE_READ_ONLY);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        videoFd=parcelFileDescriptor;
        // Only set up here; decoding is started in onStart.
        extractor=new VideoExtractor2();
        extractor.callback = (new VideoExtractor2.IFrameCallback() {
            @Override
            public void onVideoInfo(int width, int height, int rotation, long duration) {
                Log.e("StickerVideo","w : "+width+", h : "+height+", r : "+rotation);
                // onVideoInfo arrives off the UI thread, so the layout change is posted there.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Rotations of 90 and 270 swap the axes. For example, 1920×1080 at 90
                        // gives w = 1080, h = 1920. On a 1080-px-wide screen the view height is
                        // 1080*1920/1080 = 1920, with integer division truncating.
                        int w = width, h = height;
                        if ((rotation % 180) != 0) {
                            int tmp = width;
                            w = height;
                            h = tmp;
                        }
                        // From here, width and height are the view size in pixels, shadowing the
                        // video dimensions used above.
                        int width = getResources().getDisplayMetrics().widthPixels;
                        int height = (width * h / w);
                        // setSize takes frameLock, so the GL thread sees the texture size and the
                        // viewport change together.
                        renderer.setSize(w, h, width, height);

                        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width, height);
                        params.gravity = Gravity.CENTER_VERTICAL;
                        glSurfaceView.setLayoutParams(params);
                    }
                });
            }

            @Override
            public void onFrame(int format, byte[] frameData, long elapsed, boolean keyFrame) {
                // Only the array reference is swapped under the lock. The GL thread uploads
                // whichever array is current at its next draw, so frames may be skipped or drawn
                // twice.
                synchronized (renderer.frameLock) {
                    renderer.frameData = frameData;
                }
                // Format 1 resets the clock. Other frames sleep the calling thread until the
                // wall-clock time since then reaches elapsed, in milliseconds. For example,
                // elapsed = 400 with 250 ms passed gives a 150 ms sleep. No sleep happens when
                // elapsedTime is 0 or already ahead.
                if (format==1){
                    startTime = System.currentTimeMillis();
                }else{
                    elapsedTime = System.currentTimeMillis() - startTime;
                    try {
                        if (elapsedTime>0&&elapsedTime<elapsed){
                            Thread.sleep(elapsed - elapsedTime);
                        }
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFrameEnd(int state) {
                // Decoding restarts from the current videoFd when a stream ends, which makes
                // playback loop.
                extractor.decode(videoFd.getFileDescriptor());
            }

            @Override
            public void onFailEnd() {

            }
        });
        findViewById(R.id.it1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        findViewById(R.id.it2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Runs on the GL thread that owns the contexts. released = true makes onDrawFrame return
        // immediately from then on.
        glSurfaceView.queueEvent(new Runnable() {
            @Override
            public void run() {
                if (renderer != null) {
                    renderer.released = true;
                    renderer.recordManager.release();
                }
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();

        ParcelFileDescriptor parcelFileDescriptor=null;
        // The first open happens in onCreate. This branch reopens the file after onStop has closed
        // it and set it to null.
        if (videoFd==null){
            try {
                parcelFileDescriptor=ParcelFileDescriptor.open(new File(videoPath), ParcelFileDescriptor.MODE_READ_ONLY);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
            videoFd=parcelFileDescriptor;
        }
        if (videoFd != null) {
            // The lambda captures this local copy, so a later onStop setting videoFd to null does
            // not change what the thread decodes.
            ParcelFileDescriptor fd = videoFd;
            new Thread(() -> extractor.decode(fd.getFileDescriptor())).start();
        }
        // realTimeManager is null only after onStop's GL-thread cleanup. This rebuild then runs on
        // the UI thread.
        if (renderer!=null&&renderer.realTimeManager==null){
            renderer.initSdk(CommonUtils.getContext());
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (extractor!=null){
            // Tells the running decode to stop before its descriptor is closed below.
            extractor.stopped = 1;
        }
        try {
            if (videoFd != null) {
                videoFd.close();
                videoFd=null;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Zeroing height makes onDrawFrame return early. Resetting initialized makes onInit run
        // again once a size is set and drawing resumes.
        glSurfaceView.queueEvent(new Runnable() {
            @Override
            public void run() {
                if (renderer != null) {
                    if (renderer.realTimeManager != null) {
                        renderer.realTimeManager.release();
                    }
                    renderer.realTimeManager = null;
                    renderer.initialized = false;
                    renderer.width = 0;
                    renderer.height = 0;
                }
            }
        });
    }
}
