/*
 * Shows the camera preview on the GL thread and can also feed the same frames to an MP4 recorder.
 * The renderer makes the OES texture, gives its SurfaceTexture to the proxy, and opens the camera
 * at the surface size. Each frame-available callback asks for one render. onDrawFrame latches the
 * frame, starts the recorder on the first frame after startRecording, posts the frame to the
 * recorder's video thread and draws the preview. recordPath is the only signal between the
 * caller's thread and the GL thread, and stopRecording tears the recorder down on the GL thread.
 */
package com.evvinix.scamera.glsurfaceview;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.opengl.EGL14;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;

import com.evvinix.scamera.awsoften.GPUImageFilter;
import com.syronix.android.faceswap.util.GlUtils;
import com.evvinix.scamera.camera.Camera2Proxy;
import com.evvinix.scamera.grafika.my.AudioRecorder;
import com.evvinix.scamera.grafika.my.HWRecorderWrapper;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * GLSurfaceView showing the camera2 preview of its Camera2Proxy: the renderer makes the OES
 * texture, hands its SurfaceTexture to the proxy, opens the camera at the surface size and draws
 * each new frame; between startRecording and stopRecording the frames also go to an MP4.
 */
public class Camera2GLSurfaceView extends GLSurfaceView implements GLSurfaceView.Renderer,
        SurfaceTexture.OnFrameAvailableListener {

    public final Camera2Proxy cameraProxy;
    public SurfaceTexture surfaceTexture;
    /**
     * Stays -1 until onSurfaceCreated makes the OES texture.
     */
    public int textureId = -1;
    public GPUImageFilter filter;
    public HWRecorderWrapper recorderWrapper;
    /**
     * Volatile because it is written on the caller's thread and read by onDrawFrame on the GL
     * thread; a non-null value means a recording is wanted.
     */
    public volatile String recordPath;
    /**
     * Set in onSurfaceCreated's follower onSurfaceChanged; onDrawFrame passes these as the
     * encoder's video size and the video thread's viewport.
     */
    public int surfaceWidth;
    public int surfaceHeight;

    public Camera2GLSurfaceView(Context context) {
        this(context, null);
    }

    public Camera2GLSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        cameraProxy = new Camera2Proxy(context);
        recorderWrapper = new HWRecorderWrapper(context);
        // The ES 2 client version must be set before setRenderer; WHEN_DIRTY means frames are
        // drawn only when onFrameAvailable requests a render.
        setEGLContextClientVersion(2);
        setRenderer(this);
        setRenderMode(RENDERMODE_WHEN_DIRTY);
    }

    public Camera2Proxy getCameraProxy() {
        return cameraProxy;
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        textureId = GlUtils.createTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES);
        surfaceTexture = new SurfaceTexture(textureId);
        surfaceTexture.setOnFrameAvailableListener(this);
        // The proxy gets the surface here, before onSurfaceChanged opens the camera into it.
        cameraProxy.setPreviewSurface(surfaceTexture);
        filter = new GPUImageFilter(GPUImageFilter.VERTEX_SHADER, GPUImageFilter.OES_FRAGMENT_SHADER);
        filter.init();
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        GLES20.glViewport(0, 0, width, height);
        surfaceWidth = width;
        surfaceHeight = height;
        // Any camera opened by an earlier onSurfaceChanged is released first, so a resize reopens
        // it at the new width and height.
        cameraProxy.releaseCamera();
        cameraProxy.openCamera(width, height);
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        if (surfaceTexture == null) {
            return;
        }
        // Latches the newest camera frame into textureId; this must run on the GL thread that owns
        // the texture.
        surfaceTexture.updateTexImage();
        // Copied into locals so the whole frame sees one path even if stopRecording clears the
        // field meanwhile.
        HWRecorderWrapper recorder = recorderWrapper;
        String path = recordPath;
        // videoThread is null until a recording is set up and is nulled again by stopRecording, so
        // this block runs once per recording.
        if (path != null && recorder.videoThread == null) {
            // first frame of a recording: the encoder shares this thread's EGL context
            try {
                // Video uses the surface size and 1000000 bits per second; audio is mono at
                // AudioRecorder's sample rate.
                recorder.encoder.prepare(surfaceWidth, surfaceHeight, recorder.frameRate, 1000000,
                        AudioRecorder.SAMPLE_RATE, 1, path);
                recorder.audioRecorder = new AudioRecorder();
                recorder.audioRecorder.listener = recorder;
                // eglGetCurrentContext returns this GL thread's context, which the video thread
                // shares so it can sample textureId.
                recorder.videoThread = new Thread(recorder.new VideoRunnable(EGL14.eglGetCurrentContext(),
                        surfaceWidth, surfaceHeight));
                recorder.audioThread = new Thread(recorder.new AudioRunnale());
                recorder.videoThread.start();
                recorder.audioThread.start();
            } catch (Exception e) {
                // Clearing the path stops the setup from being retried on every later frame.
                recordPath = null;
            }
        }
        // isRecording turns true only once the video thread has made its handler, so earlier
        // frames reach the preview only.
        if (recorder.isRecording && recorder.handler != null) {
            SurfaceTexture texture = surfaceTexture;
            int id = textureId;
            // encodeFrame runs later on the video thread, using the captured texture and id.
            recorder.handler.post(() -> recorder.encodeFrame(texture, id));
        }
        filter.draw(textureId);
    }

    public void startRecording(String path) {
        // Only records the wish; the recorder starts at the next drawn frame.
        recordPath = path;
    }

    public void stopRecording() {
        // The path is cleared first so onDrawFrame cannot start a new recording. The teardown is
        // queued to the GL thread so it never overlaps the setup in onDrawFrame, and it may block
        // that thread for two bounded joins.
        recordPath = null;
        queueEvent(() -> {
            if (recorderWrapper.videoThread != null) {
                recorderWrapper.stop();
                // Nulling the thread lets the next startRecording set up a fresh recording.
                recorderWrapper.videoThread = null;
                recorderWrapper.audioThread = null;
            }
        });
    }

    @Override
    public void onFrameAvailable(SurfaceTexture surfaceTexture) {
        // One render is requested per camera frame.
        requestRender();
    }

    @Override
    public void onPause() {
        // The camera is released before the GL thread pauses.
        cameraProxy.releaseCamera();
        super.onPause();
    }
}
