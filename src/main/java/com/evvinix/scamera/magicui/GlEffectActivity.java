package com.evvinix.scamera.magicui;

import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.util.Log;

import com.evvinix.common.lib.utils.CameraUtil;
import com.evvinix.common.lib.utils.FileUtil;
import com.evvinix.common.lib.utils.ImageUtils;
import com.evvinix.scamera.awsoften.GPUImageFilter;
import com.syronix.android.faceswap.util.GlUtils;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.List;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * Template camera drawn through an effect manager (extras title, faceId): the templates of faceId
 * are listed, the chosen one is downloaded, unzipped and handed to the subclass's manager, which
 * draws over the camera API 1 preview on the GL thread. A press saves the drawn frame as the
 * result. Subclasses make, feed and release the manager through the effect hooks below.
 */
public abstract class GlEffectActivity extends RecordBaseActivity implements GLSurfaceView.Renderer,
        SurfaceTexture.OnFrameAvailableListener {

    public Camera camera;
    public int cameraFacing = Camera.CameraInfo.CAMERA_FACING_FRONT;
    public int previewWidth = 1280;
    public int previewHeight = 720;
    public SurfaceTexture surfaceTexture;
    public int oesTextureId = -1;
    public GPUImageFilter oesFilter;
    public GPUImageFilter textureFilter;
    public int surfaceWidth;
    public int surfaceHeight;
    /** Folder of the unzipped template in use. */
    public String templatePath;
    /** Set by a press; the next drawn frame is saved and becomes localPath. */
    public volatile boolean captureRequested = false;

    /** GL thread: makes the effect manager for cameraFacing. */
    public abstract void createEffect();

    /** GL thread: the manager, if any, learns which camera faces. */
    public abstract void setEffectCamera(int facing);

    /** GL thread: the manager, if any, takes the template folder. */
    public abstract void setEffectTemplate(String path);

    /** GL thread: the manager, if any, is sized for the preview and the surface. */
    public abstract void initEffect(int width, int height);

    /** GL thread: draws the effect over the camera texture; the texture to show (the camera's without a manager). */
    public abstract int drawEffect(int texture);

    /** GL thread: the manager, if any, is released and dropped. */
    public abstract void releaseEffect();

    /** The camera is open with its preview texture set, about to start its preview. */
    public void onCameraOpened(Camera camera) {
    }

    /** The camera is about to stop its preview and be released. */
    public void onCameraClosing(Camera camera) {
    }

    @Override
    public void initView() {
        super.initView();
        viewModel.loadTemplates(faceId, null);
    }

    @Override
    public void initData() {
        super.initData();
        surfaceView.setRenderer(this);
        surfaceView.setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
        initCaptureLayout();
        cameraSwitchButton.setOnClickListener(v -> {
            stopCamera();
            cameraFacing = cameraFacing == Camera.CameraInfo.CAMERA_FACING_FRONT
                    ? Camera.CameraInfo.CAMERA_FACING_BACK : Camera.CameraInfo.CAMERA_FACING_FRONT;
            surfaceView.queueEvent(() -> setEffectCamera(cameraFacing));
            startCamera();
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        surfaceView.onResume();
    }

    @Override
    public void onPause() {
        stopCamera();
        surfaceView.queueEvent(this::releaseEffect);
        surfaceView.onPause();
        super.onPause();
    }

    /** Opens the camera into the renderer's SurfaceTexture once both exist. */
    @Override
    public void startCamera() {
        if (camera != null || surfaceTexture == null || getMissingPermissions().size() > 0) {
            return;
        }
        try {
            camera = Camera.open(cameraFacing);
            Camera.Parameters parameters = camera.getParameters();
            Camera.Size best = null;
            for (Camera.Size size : parameters.getSupportedPreviewSizes()) {
                if (best == null || Math.abs(size.width - 1280) < Math.abs(best.width - 1280)) {
                    best = size;
                }
            }
            if (best != null) {
                previewWidth = best.width;
                previewHeight = best.height;
                parameters.setPreviewSize(previewWidth, previewHeight);
                camera.setParameters(parameters);
            }
            camera.setPreviewTexture(surfaceTexture);
            onCameraOpened(camera);
            camera.startPreview();
            surfaceView.queueEvent(() -> initEffect(surfaceWidth, surfaceHeight));
        } catch (IOException | RuntimeException e) {
            Log.e(getClass().getSimpleName(), "startCamera: " + e);
            stopCamera();
        }
    }

    @Override
    public void stopCamera() {
        if (camera != null) {
            onCameraClosing(camera);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    /** A downloaded template zip: unzipped under its name and applied on the GL thread. */
    @Override
    public void onFileReady(String zipPath) {
        String name = new File(zipPath).getName().replace(".zip", "");
        List<String> files = FileUtil.unzip(zipPath, name);
        templatePath = files.isEmpty() ? new File(getCacheDir(), name).getPath()
                : new File(files.get(0)).getParent();
        surfaceView.queueEvent(this::applyTemplate);
    }

    /** GL thread: hands the current template to the effect manager. */
    public void applyTemplate() {
        if (templatePath != null) {
            setEffectTemplate(templatePath);
        }
    }

    /** The capture ended (released or its 15 s are up): the camera stops on the result. */
    @Override
    public void onRecordFinished() {
        stopCamera();
    }

    @Override
    public void startResultLoad() {
        super.startResultLoad();
        captureRequested = true;
        surfaceView.requestRender();
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        oesTextureId = GlUtils.createTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES);
        surfaceTexture = new SurfaceTexture(oesTextureId);
        surfaceTexture.setOnFrameAvailableListener(this);
        oesFilter = new GPUImageFilter(GPUImageFilter.VERTEX_SHADER, GPUImageFilter.OES_FRAGMENT_SHADER);
        oesFilter.init();
        textureFilter = new GPUImageFilter(GPUImageFilter.VERTEX_SHADER, "precision mediump float;\nvarying vec2 textureCoordinate;\n"
                + "uniform sampler2D inputImageTexture;\n"
                + "void main(){ gl_FragColor = texture2D(inputImageTexture, textureCoordinate); }");
        textureFilter.init();
        createEffect();
        applyTemplate();
        runOnUiThread(this::startCamera);
    }


    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        surfaceWidth = width;
        surfaceHeight = height;
        initEffect(width, height);
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        if (surfaceTexture != null) {
            surfaceTexture.updateTexImage();
        }
        int texture = drawEffect(oesTextureId);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
        GLES20.glViewport(0, 0, surfaceWidth, surfaceHeight);
        drawTexture(texture == oesTextureId ? oesFilter : textureFilter, texture);
        if (captureRequested) {
            captureRequested = false;
            saveFrame();
        }
    }

    public void drawTexture(GPUImageFilter filter, int texture) {
        if (filter == null) {
            return;
        }
        filter.draw(texture);
    }

    /** GL thread: reads the drawn frame back and saves it; the file becomes the result. */
    public void saveFrame() {
        int width = Math.max(1, surfaceWidth);
        int height = Math.max(1, surfaceHeight);
        ByteBuffer pixels = ByteBuffer.allocateDirect(width * height * 4).order(ByteOrder.nativeOrder());
        GLES20.glReadPixels(0, 0, width, height, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, pixels);
        CameraUtil.adjustPixels(pixels, width, height);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.copyPixelsFromBuffer(pixels);
        String path = ImageUtils.saveBitmap(bitmap).getPath();
        runOnUiThread(() -> localPath = path);
    }

    @Override
    public void onFrameAvailable(SurfaceTexture surfaceTexture) {
        surfaceView.requestRender();
    }
}
