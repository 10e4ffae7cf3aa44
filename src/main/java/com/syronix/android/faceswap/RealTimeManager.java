/*
 * Masks faces in live camera frames on the GL thread. initDetect must finish and onInit must size
 * the buffers first. Each onDrawFrame then renders the camera texture into a small offscreen
 * target, reads it back, converts it to rotated YUV and detects faces. The landmarks are rescaled
 * into a larger mask buffer, native code paints each face's mask there, and the result is
 * alpha-blended over the camera image into an output texture. rotation follows the orientation
 * sensor and the camera facing, and it steers both detection and landmark mapping.
 */
package com.syronix.android.faceswap;

import android.content.Context;
import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.opengl.Matrix;
import android.util.Log;

import com.aiwks.aw3d.Aw3dApi;
import com.syronix.android.FaceDetectApi;
import com.syronix.android.faceswap.util.GlRenderer;
import com.syronix.android.faceswap.util.GlUtils;
import com.syronix.android.faceswap.util.ModelHelper;
import com.syronix.android.util.FaceInfo;
import com.syronix.yuvUtil.YuvEncodeJni;
import com.aw.a.faceswap.orientation.OrientationListener;
import com.aw.a.faceswap.orientation.OrientationSensor;

import java.nio.ByteBuffer;

public class RealTimeManager {

    public static final String TAG = "RealTimeManager";

    /**
     * Precision sets the detection read width and the mask buffer width; any other value leaves
     * both at zero.
     */
    public static final int LOW_PRECISION = 0;
    public static final int MEDIUM_PRECISION = 1;
    public static final int HIGH_PRECISION = 2;

    /**
     * Static and checked only in the constructor, so it must be set before a manager is created to
     * keep the sensor off.
     */
    public static boolean accelerometerEnabled = true;

    public static void switchAccerlarometer(boolean isEnabled){
        accelerometerEnabled = isEnabled;
    }

    /**
     * Static, so it is shared by all instances. It is true only after a mask model with a face is
     * set, and onDrawFrame checks it before masking.
     */
    public static boolean hasFace = false;

    public OrientationSensor orientation;
    public RealTimeListener listener;

    /**
     * -1 means onInit has not allocated its GL objects yet. cameraTexture stands for the whole
     * set, since the framebuffers and the output texture are created and deleted with it.
     */
    public int cameraTexture = -1;
    public int outputTexture = -1;
    public int faceTexture = -1;
    public int faceIndex;

    public int[] framebuffers;

    public int viewWidth, viewHeight;
    public int readWidth, readHeight;
    public int swapWidth, swapHeight;

    public int cameraFacing = 1;
    public int rotation;
    public float[] mvpMatrix = new float[16];

    public ByteBuffer readBuffer;
    public ByteBuffer swapBuffer;

    public FaceInfo[] modelFaces;

    public GlRenderer renderer;

    public RealTimeManager(Context context, int precision, RealTimeListener listener) {
        this.listener = listener;

        switch (precision) {
            case HIGH_PRECISION:
                this.readWidth = 240;
                this.swapWidth = 480;
                break;
            case MEDIUM_PRECISION:
                this.readWidth = 132;
                this.swapWidth = 360;
                break;
            case LOW_PRECISION:
                this.readWidth = 80;
                this.swapWidth = 240;
                break;
        }

        if(accelerometerEnabled){
            orientation = new OrientationSensor(context);
            orientation.setListener(new OrientationListener() {
                @Override
                public void onOrientationChanged(int degree) {
                    rotation = computeRotation(cameraFacing, degree);
                }
            });
            orientation.start();
        }

        Matrix.setIdentityM(mvpMatrix, 0);

        Log.w(TAG,"jar version : SYRONIX_FACESWAP_V2.2.2");
        Log.w("3dapi","3dapi version : SYRONIX_3DAPI_V1.0.5");
    }

    /**
     * Turns a sensor angle into the rotation code 0 to 3, and front and back differ by a half
     * turn: 180 degrees gives 3 on the front camera and 1 on the back. Angles that are not
     * multiples of 90 fall through to 1.
     */
    private int computeRotation(int cameraFacing, int degree) {
        degree = degree % 360;
        if (1 == cameraFacing) { //front
            switch (degree) {
                case 0:
                    return 1;
                case 90:
                    return 0;
                case 180:
                    return 3;
                case 270:
                    return 2;
            }
        } else { //back
            switch (degree) {
                case 0:
                    return 3;
                case 90:
                    return 2;
                case 180:
                    return 1;
                case 270:
                    return 0;
            }
        }
        return 1;
    }

    public void setMaskModel(Bitmap model) {
        // Detection is not set up before initDetect finishes, so the call is logged and ignored.
        if(!initialized){
            Log.e(TAG,"sdk is not initialized.");
            return;
        }

        faceIndex = 0;

        if (model != null) {
            modelFaces = FaceDetectApi.faceDetectBitmap(model, 3, 0);

            float[] pts;

            // Only the first detected face is registered with the native model. With no face, null
            // points are sent and hasFace becomes false.
            if (modelFaces.length > 0)
                pts = modelFaces[faceIndex].points;
            else
                pts = null;


            FaceSwapImplJni.setMaskModelSync(model, pts, false);

        } else {
            modelFaces = null;
            FaceSwapImplJni.setMaskModelSync(model, null, false);
        }

        if (model == null || modelFaces == null || modelFaces.length == 0) {
            hasFace = false;
        } else {
            hasFace = true;
        }

    }

    /**
     * Skips both the initialization check and detection. hasFace only tells whether a bitmap was
     * given, and modelFaces stays null, so changeFace does nothing.
     */
    public void setMaskModel(Bitmap model,float[] pts){

        faceIndex = 0;
        modelFaces = null;

        FaceSwapImplJni.setMaskModelSync(model, pts, false);

        hasFace = model != null;

    }

    public void setCameraInfo(int cameraFacing) {
        this.cameraFacing = cameraFacing;

        // With the sensor disabled, 0 degrees is used, which gives 1 for the front camera and 3
        // for the back.
        int degree = 0;
        if(orientation != null){
            degree = orientation.getCurrentOrientation();
        }

        this.rotation = computeRotation(cameraFacing, degree);
    }

    /**
     * Must run on the thread that owns the GL context. Afterwards onInit allocates everything
     * again, because it checks for -1. The byte buffers are only rewound, not freed.
     */
    private void releaseBuffers() {
        if (cameraTexture != -1) {
            GLES20.glDeleteFramebuffers(2, framebuffers, 0);
            int[] textures = new int[2];
            textures[0] = cameraTexture;
            textures[1] = outputTexture;
            GLES20.glDeleteTextures(2, textures, 0);
        }
        cameraTexture = -1;

        if (faceTexture != -1) {
            GLES20.glDeleteTextures(1, new int[]{faceTexture}, 0);
        }
        faceTexture = -1;

        if (readBuffer != null)
            readBuffer.clear();

        if (swapBuffer != null)
            swapBuffer.clear();
    }


    /**
     * Maps interleaved x,y pairs from the detector frame into mask-buffer coordinates: each is
     * scaled, then rotated or mirrored by rotation and facing. With scale 2, the front camera at
     * rotation 1 turns (10, 20) into (20, 40). At rotation 0 with pointHeight 640, the same point
     * becomes (40, 620). A rotation outside 0 to 3 returns the input array itself, unscaled.
     */
    private float[] transformPoints(float[] pointIn, int pointWidth, int pointHeight, float scale) {

        float[] result = pointIn;

        boolean isFront = cameraFacing == 1;
        switch (rotation) {
            case 0:
                if (isFront) {
                    result = new float[pointIn.length];
                    for (int i = 0; i < pointIn.length; i += 2) {
                        result[i] = pointIn[i + 1] * scale;
                        result[i + 1] = pointHeight - pointIn[i] * scale;
                    }
                } else {
                    result = new float[pointIn.length];
                    for (int i = 0; i < pointIn.length; i += 2) {
                        result[i] = pointWidth - pointIn[i + 1] * scale;
                        result[i + 1] = pointIn[i] * scale;
                    }
                }
                break;
            case 1:
                if (!isFront) {
                    result = new float[pointIn.length];
                    for (int i = 0; i < pointIn.length; i += 2) {
                        result[i] = pointWidth - pointIn[i] * scale;
                        result[i + 1] = pointHeight - pointIn[i + 1] * scale;
                    }
                } else {
                    result = new float[pointIn.length];
                    for (int i = 0; i < pointIn.length; i += 2) {
                        result[i] = pointIn[i] * scale;
                        result[i + 1] = pointIn[i + 1] * scale;
                    }
                }
                break;
            case 2:
                if (isFront) {
                    result = new float[pointIn.length];
                    for (int i = 0; i < pointIn.length; i += 2) {
                        result[i] = pointWidth - pointIn[i + 1] * scale;
                        result[i + 1] = pointIn[i] * scale;
                    }
                } else {
                    result = new float[pointIn.length];
                    for (int i = 0; i < pointIn.length; i += 2) {
                        result[i] = pointIn[i + 1] * scale;
                        result[i + 1] = pointHeight - pointIn[i] * scale;
                    }
                }
                break;
            case 3:
                if (isFront) {
                    result = new float[pointIn.length];
                    for (int i = 0; i < pointIn.length; i += 2) {
                        result[i] = pointWidth - pointIn[i] * scale;
                        result[i + 1] = pointHeight - pointIn[i + 1] * scale;
                    }
                } else {
                    result = new float[pointIn.length];
                    for (int i = 0; i < pointIn.length; i += 2) {
                        result[i] = pointIn[i] * scale;
                        result[i + 1] = pointIn[i + 1] * scale;
                    }
                }
                break;
        }

        return result;
    }

    /**
     * Without onInit there is no readBuffer, so no detection runs and the frame passes through
     * untouched.
     */
    private FaceInfo[] detectFaces(int cameraTex) {
        if (readBuffer == null)
            return null;

        // Created lazily so its GL setup runs on the drawing thread, which has a current context.
        if (renderer == null) {
            renderer = new GlRenderer();
            renderer.init();
        }

        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, framebuffers[0]);
        GLES20.glClearColor(0, 0, 0, 1);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);

        // The small viewport downsamples the camera image to readWidth by readHeight before
        // read-back.
        GLES20.glViewport(0, 0, readWidth, readHeight);
        renderer.drawTextureWithMatrix(cameraTex, mvpMatrix);

        readBuffer.position(0);
        GLES20.glReadPixels(0, 0, readWidth, readHeight, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, readBuffer);

        YuvEncodeJni encoder = YuvEncodeJni.getInstance();
        byte[] srcRGB = readBuffer.array();

        byte[] yuv = encoder.Argb2Yuv(srcRGB, readWidth, readHeight, readWidth * 4, 17);
        // The YUV image is turned a quarter turn (90 degrees front, 270 back), so width and height
        // reach the detector swapped.
        yuv = YuvEncodeJni.getInstance().RotateYuv(yuv, 17, readWidth, readHeight,
                cameraFacing == 1 ? 90 : 270, true, false);

        return FaceDetectApi.faceDetectYUV(yuv, readHeight, readWidth, rotation);
    }

    /**
     * Returns the camera texture unchanged when the SDK is not ready, no face is found, or no
     * model face is set. Otherwise it returns outputTexture, holding the camera image with masks
     * blended over it.
     */
    public int onDrawFrame(int cameraTex) {
        if(!initialized){
            Log.e(TAG,"sdk is not initialized.");
            return cameraTex;
        }

        FaceInfo[] faceInfos = detectFaces(cameraTex);
        if (faceInfos == null || faceInfos.length == 0 || !hasFace)
            return cameraTex;

        swapBuffer.position(0);
        byte[] imgData = swapBuffer.array();
        for (int i = 0; i < faceInfos.length; i++) {
            float[] points = faceInfos[i].points;
            // The scale is the mask-to-read width ratio, for example 480 / 240 = 2 at high
            // precision, so landmarks found in the small frame land on the larger buffer.
            points = transformPoints(points, swapWidth, swapHeight, 1.f * swapWidth / readWidth);
            // Every face paints into the one shared buffer, and reset is true only for the first
            // face of the frame.
            imgData = FaceSwapImplJni.facemaskSync(swapWidth, swapHeight, imgData, points, i == 0);
        }

        // The previous texture id is passed in, and the returned id is kept for the next frame and
        // for releaseBuffers.
        faceTexture = GlUtils.loadTexture(swapBuffer, swapWidth, swapHeight, faceTexture);

        // Renders at full view size into outputTexture: the camera frame first, then the mask with
        // source-alpha blending so it covers only where it is opaque.
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, framebuffers[1]);
        GLES20.glViewport(0, 0, viewWidth, viewHeight);
        renderer.drawTextureWithMatrix(cameraTex, mvpMatrix);

        GLES20.glEnable(GLES20.GL_BLEND);
        GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);
        renderer.drawTextureWithMatrix(faceTexture, mvpMatrix);
        // Blending is turned off again so the next frame's downsample draw is not blended.
        GLES20.glDisable(GLES20.GL_BLEND);

        return outputTexture;
    }

    /**
     * Wraps the index into range, so 4 with 3 faces gives 1. Only faceIndex changes; no new model
     * is sent to native code.
     */
    public void changeFace(int faceIndex) {
        if(this.modelFaces != null && modelFaces.length > 0)
            this.faceIndex =  faceIndex % modelFaces.length;
    }

    /**
     * Allocation happens once; later calls, such as on a resize, only update the view size.
     */
    public void onInit(int width, int height) {

        this.viewWidth = width;
        this.viewHeight = height;

        if (cameraTexture == -1) {

            // Keeps the view's aspect ratio and rounds odd heights up. At low precision on a 1080
            // by 2340 view, 80 * 2340 / 1080 = 173, which becomes 174.
            this.readHeight = readWidth * height / width;
            if(readHeight % 2 != 0){
                readHeight ++;
            }

            framebuffers = new int[2];
            //创建帧缓冲对象
            GLES20.glGenFramebuffers(2, framebuffers, 0);

            // This texture is the downsampled detection target on the first framebuffer, sized
            // readWidth by readHeight.
            cameraTexture = GlUtils.createTexture(GLES20.GL_TEXTURE_2D);
            GlUtils.uploadTexture(cameraTexture, GLES20.GL_TEXTURE_2D, readWidth, readHeight);
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, framebuffers[0]);
            GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0,
                    GLES20.GL_TEXTURE_2D, cameraTexture, 0);
            readBuffer = ByteBuffer.allocateDirect(readWidth * 4 * readHeight);


            // Same aspect ratio and even rounding: 480 wide on a 1080 by 1920 view gives 853,
            // which becomes 854.
            this.swapHeight = swapWidth * height / width;
            if(swapHeight % 2 != 0){
                swapHeight ++;
            }

            swapBuffer = ByteBuffer.allocateDirect(swapWidth * 4 * swapHeight);

            outputTexture = GlUtils.createTexture(GLES20.GL_TEXTURE_2D);
            GlUtils.uploadTexture(outputTexture, GLES20.GL_TEXTURE_2D, width, height);
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, framebuffers[1]);
            GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0,
                    GLES20.GL_TEXTURE_2D, outputTexture, 0);
        }

    }

    public void release() {
        // Cleared first, so onDrawFrame and setMaskModel stop before the native engines are
        // destroyed.
        initialized = false;

        if(orientation != null)
            orientation.stop();
        releaseBuffers();
        FaceDetectApi.faceDetectDestroy();
        Aw3dApi.AW3DDestroy();
    }

    /**
     * Becomes true just before initOver is called, on whichever thread ran the init.
     */
    public volatile boolean initialized = false;

    /**
     * If model files are missing, copying, setup, initialized and initOver all happen on a new
     * thread; otherwise they run on the caller's thread.
     */
    public void initDetect(final Context context){
        if (!ModelHelper.isModelReady(context)) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    ModelHelper mh = new ModelHelper();
                    mh.copyModels(context);

                    FaceDetectApi.faceDetectInit(ModelHelper.getModelDir(context), 3);

                    Aw3dApi.AW3DInit();

                    initialized = true;

                    if (listener != null)
                        listener.initOver();
                }
            }).start();

        }else{
            FaceDetectApi.faceDetectInit(ModelHelper.getModelDir(context), 3);

            Aw3dApi.AW3DInit();

            initialized = true;

            if (listener != null)
                listener.initOver();
        }
    }

    public void initSDK(Context context){

        initDetect(context);

    }

    public FaceInfo[] getModelFaces(){
        return this.modelFaces;
    }

    public interface RealTimeListener {
        void initOver();
    }
}
