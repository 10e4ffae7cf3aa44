/*
 * Runs a per-frame OpenGL pipeline that draws a camera texture into an input framebuffer, reads a
 * downscaled copy back for face detection, maps the landmarks into view space and lets an
 * AniFaceEffectDrawer draw an effect per face before the frame is drawn into an output
 * framebuffer. Callers set the view size, input and output targets, then call initRenderer,
 * initFaceDetect and loadModel before calling render on the GL thread. Detection and drawing share
 * the per-slot arrays faceReady, landmarks, poseAngles and the eye flags: updateFaces fills them
 * and render reads them. Still images go through processArgb instead.
 */
package com.syronix.android.aniface.faceu;

import android.content.Context;
import android.graphics.ImageFormat;
import android.graphics.PointF;
import android.opengl.GLES20;
import android.opengl.GLES30;
import android.opengl.Matrix;
import android.text.TextUtils;
import android.util.Log;

import com.aiwks.aw3d.Aw3dApi;
import com.syronix.android.FaceDetectApi;
import com.syronix.android.aniface.AniFaceApi;
import com.syronix.android.aniface.util.AniFaceListener;
import com.syronix.android.aniface.util.AniFaceUtil;
import com.syronix.android.aniface.util.GeometryUtil;
import com.syronix.android.util.FaceInfo;
import com.syronix.yuvUtil.YuvEncodeJni;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.concurrent.atomic.AtomicBoolean;

public class AniFaceRenderer {

    public static final String LOG_TAG = "aw_AniFaceRenderSDK";
    public static final int ROTATION_NONE = 0;
    /**
     * Each face slot keeps this many landmark points; updateFaces drops any points beyond it.
     */
    public static final int LANDMARK_COUNT = 95;
    /**
     * Upper bound on face slots; all per-face arrays are sized by it, and updateFaces and
     * detectFaces ignore faces past it.
     */
    public static final int MAX_FACES = 4;

    /**
     * Created lazily by initRenderer, detectFaces or render; release nulls it so the next call
     * rebuilds it.
     */
    public TextureDrawer drawer;
    public Context context;
    public int viewHeight;
    public int viewWidth;
    public int outWidth;
    public int outHeight;
    /**
     * Passed to the detector and used as the 0 to 3 selector in convertPoints and transformPoints.
     */
    public int faceRotation;

    public static boolean debug = false;

    /**
     * Null until loadModel succeeds; while it is null or inactive, render returns its input
     * texture untouched.
     */
    public AniFaceEffectDrawer engine = null;
    /**
     * Preallocated points per slot, overwritten in place by updateFaces so the engine always
     * receives the same PointF objects.
     */
    public PointF[][] landmarks = null;
    /**
     * Roll, pitch and yaw in degrees for each face slot.
     */
    public double[][] poseAngles = new double[MAX_FACES][3];

    /**
     * Index 0 is the input target from setInputTarget and index 1 the output target from
     * setOutputSize; textures uses the same indices.
     */
    public int[] frameBuffers = new int[2];
    public int[] textures = new int[2];
    /**
     * Scratch matrix rebuilt for the first and last draw of every render call.
     */
    public float[] mvpMatrix = new float[16];

    /**
     * 人面检测分辨率
     */
    public int bufferWidth = 128;
    /**
     * 锁定对象
     */
    public Object lock = new Object();
    /**
     * 人脸数据合法标记
     */
    public AtomicBoolean[] faceReady = new AtomicBoolean[MAX_FACES];
    /**
     * 眼睛睁开标志
     */
    public boolean[] eyeOpenFlags = new boolean[MAX_FACES];
    /**
     * 眨眼标志
     */
    public boolean[] blinkFlags = new boolean[MAX_FACES];

    /**
     * When false, render skips detection and the mask step but still runs the engine on any faces
     * already marked ready.
     */
    public boolean renderEnabled = true;
    public boolean trackingEnabled = true;
    public boolean detectDisabled = false;
    /**
     * Passed to faceDetectInit, so a change only applies on the next initFaceDetect call.
     */
    public int detectMode = 3;

    /** 没有检测到人脸 */
    public int noFaceFrames = 0;
    /** 摄像头方式 */
    public int cameraMode;

    /**
     * Width of the mask image in faceBuffer; its height follows the view aspect in
     * allocateBuffers.
     */
    public int detectWidth = 320;
    public int[] detectSize = new int[2];
    /**
     * Texture id returned by TextureUtil.uploadBuffer on each mask upload; -1 means none exists
     * yet.
     */
    public int outTexture = -1;
    public int outFramebuffer = -1;
    public FaceInfo[] faces;
    /**
     * Sized by the first transformPoints call and reused for every later call and face.
     */
    public float[] scratchPoints;
    public ByteBuffer faceBuffer;

    /**
     * -1 means the readback buffers are not allocated; allocateBuffers tests it.
     */
    public int rawTexture = -1;
    public int[] textureSize = new int[2];
    public int rawFramebuffer = -1;
    /**
     * RGBA readback of rawTexture, four bytes per pixel.
     */
    public ByteBuffer readBuffer;

    public AniFaceListener listener;
    /**
     * Set after a streak of empty frames and cleared when a face returns, so each listener
     * callback fires once per transition.
     */
    public boolean faceLost;
    /**
     * Shared output array for convertPoints, sized by the first face it converts.
     */
    public PointF[] convertedPoints;

    /**
     * Static, so it is shared by all instances; loadModel stores it even when loading fails, and a
     * null value suppresses face-lost callbacks.
     */
    public static String modelPath;

    public static void setDebug(boolean isDebug) {
        debug = isDebug;
    }

    /**
     * faceMode 0, 1 and 2 choose readback/mask widths of 80/240, 132/360 and 240/480; any other
     * value keeps 128 and 320. All landmark points and faceReady flags are created here, so they
     * are never null.
     */
    public AniFaceRenderer(Context context, int faceMode) {
        this.context = context;
        switch (faceMode) {
            case 0:
                this.bufferWidth = 80;
                detectWidth = 240;
                break;
            case 1:
                this.bufferWidth = 132;
                detectWidth = 360;
                break;
            case 2:
                this.bufferWidth = 240;
                detectWidth = 480;
                break;
        }

        landmarks = new PointF[MAX_FACES][LANDMARK_COUNT];
        for (int i = 0; i < MAX_FACES; i++) {
            faceReady[i] = new AtomicBoolean(false);
            landmarks[i] = new PointF[LANDMARK_COUNT];
            for (int j = 0; j < LANDMARK_COUNT; j++) {
                landmarks[i][j] = new PointF();
            }
        }
    }

    public void setListener(AniFaceListener listener) {
        this.listener = listener;
    }

    /**
     * 设置检测模式
     *
     * @param mode 检测模式
     */
    public void setDetectMode(int mode) {
        // Only initFaceDetect reads this, so call it again after changing the mode.
        detectMode = mode;
    }

    /**
     * 设置人脸检测停用
     *
     * @param detectDisabled true 设置停用，false 设置不停用
     */
    public void setDetectDisabled(boolean detectDisabled) {
        // When true, render never detects, so faces can only arrive via updateFaces or
        // updateFacesScaled, and initFaceDetect does nothing.
        this.detectDisabled = detectDisabled;
    }

    /**
     * 设置人脸跟踪启用
     *
     * @param trackingEnabled true 设置启用，false 设置不启用
     */
    public void setTrackingEnabled(boolean trackingEnabled) {
        this.trackingEnabled = trackingEnabled;
        // The flag doubles as the engine's mirror setting and is also passed to any engine that
        // loadEngine creates.
        if(engine != null) {
            engine.setMirrorEnabled(trackingEnabled);
        }
    }

    /**
     * 释放化妆引擎抽象封装实例对象
     */
    public synchronized void release() {
        // Resets the engine, releases it, then deletes GL objects; these GL calls need the
        // renderer's context to be current on this thread.
        stopEngine();
        destroyEngine();
        deleteTextures();
        if (drawer != null) {
            drawer.release();
            drawer = null;
        }
    }

    /**
     * 设置资源初始化
     */
    public void initRenderer() {
        if (drawer == null) {
            drawer = new TextureDrawer();
            drawer.init();
        }
        // Sizes buffers from viewHeight and viewWidth, so setViewSize must be called first.
        allocateBuffers(viewHeight, viewWidth);
    }

    /**
     * 初始化人脸检测
     */
    public void initFaceDetect() {
        // Destroys any previous detector first so a second call reinitialises with the current
        // detectMode; nothing happens if the model is not ready.
        if(!detectDisabled && AniFaceUtil.isDetectModelReady(context)) {
            FaceDetectApi.faceDetectDestroy();
            FaceDetectApi.faceDetectInit(AniFaceUtil.getDetectModelPath(context), detectMode);
        }
    }

    /**
     * 切换化妆效果加载
     *
     * @param model 使用模型路径文件
     * @return 执行结果,
     * <ul>
     * <li>0:加载成功</li>
     * <li>非0:模型文件不存在或加载失败</li>
     * </ul>
     */
    public synchronized int loadModel(final String model) {
        // The old engine is released even when the new path is invalid, so a failed load leaves no
        // engine and render passes frames through.
        if (engine != null) {
            engine.release();
        }
        engine = null;
        // Stored before validation so reloadModel retries the same path; a missing file returns
        // -1, otherwise the engine's init code.
        setModelPath(model);
        if (model != null && new File(model).exists()) {
            return loadEngine(model);
        }
        return -1;
    }

    public void reloadModel() {
        resetState();
        loadModel(modelPath);
    }

    /**
     * Height comes first, the reverse of setOutputSize.
     */
    public void setViewSize(int height, int width) {
        viewHeight = height;
        viewWidth = width;
    }

    public static void setModelPath(String model) {
        modelPath = model;
    }

    // 更新人脸界面数据
    public void updateFaces(FaceInfo[] faceInfos) {
        // Kept for render's mask step, which reads the same array after sortFacesByWidth has
        // reordered it.
        faces = faceInfos;
        if (faceInfos == null || faceInfos.length == 0) {
            // face lost
            for (int i = 0; i < MAX_FACES; i++) {
                faceReady[i].set(false);
                blinkFlags[i] = false;
                eyeOpenFlags[i] = false;
            }
            // Counts consecutive empty frames: frames 1 to 20 raise noFaceFrames to 20 and the
            // 21st reports loss, clears engine face data and resets the count. This runs only with
            // a model path set and only once per loss.
            if (modelPath != null && !faceLost) {
                if (noFaceFrames >= 20) {
                    noFaceFrames = 0;
                    faceLost = true;
                    if (engine != null) {
                        engine.clearFaceInfo();
                    }
                    if (listener != null) {
                        listener.onFaceExists(false);
                    }
                } else {
                    noFaceFrames++;
                }
            }
            return;
        }
        // Any detected face ends the empty-frame streak.
        noFaceFrames = 0;

        if (modelPath != null && faceLost) {
            faceLost = false;
            if (listener != null) {
                listener.onFaceExists(true);
            }
        }
        // Reorders faceInfos in place before slot indices are assigned.
        sortFacesByWidth(faceInfos);
        for (int i = 0; i < MAX_FACES; i++) {
            if (i < faceInfos.length) {
                faceReady[i].set(true);
                // Fitting sets state that the three angle getters then read, so they must follow
                // immediately; the getters return radians, converted here to degrees.
                Aw3dApi.AW3DFitting(
                        viewHeight, viewWidth, faceInfos[i].points);

                poseAngles[i][0] = Math.toDegrees(Aw3dApi.AW3DRoll());
                poseAngles[i][1] = Math.toDegrees(Aw3dApi.AW3DPitch());
                poseAngles[i][2] = Math.toDegrees(Aw3dApi.AW3DYaw());

                PointF[] currentPoints = faceInfos[i].getPointsArray();
                // A face without points leaves its slot not ready, although its pose angles were
                // already written.
                if (currentPoints == null) {
                    faceReady[i].set(false);
                    continue;
                }
                eyeOpenFlags[i] = isEyeOpen(currentPoints);
                // Copies into the preallocated points, at most LANDMARK_COUNT.
                for (int j = 0; j < currentPoints.length && j < LANDMARK_COUNT; j++) {
                    landmarks[i][j].set(currentPoints[j]);
                }
            } else {
                // Slots beyond the detected count are cleared so render stops at them.
                faceReady[i].set(false);
            }
        }
    }

    /**
     * Draws the input into the small rawFramebuffer, reads it back as RGBA, converts it to NV21
     * and rotates it 270 degrees, then detects and maps points to view space. Returns null when
     * allocateBuffers has not run.
     */
    private FaceInfo[] detectFaces(int input) {
        if(readBuffer == null) {
            return null;
        }
        if(drawer == null) {
            drawer = new TextureDrawer();
            drawer.init();
        }

        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, rawFramebuffer);
        GLES20.glClearColor(0.0f, 0.0f, 0.0f, 1.0f);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        GLES20.glViewport(0, 0, textureSize[0], textureSize[1]);
        drawer.draw(input, null);
        // Rewinds so glReadPixels fills the buffer from the start.
        readBuffer.position(0);

        long start = 0, readTime = 0, yuvTime = 0;
        if(debug) {
            start = System.currentTimeMillis();
        }
        GLES20.glReadPixels(0, 0, textureSize[0], textureSize[1], GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, readBuffer);
        // Restores the default framebuffer so later draws do not land in the readback target.
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
        if(debug) {
            readTime = System.currentTimeMillis();
        }

        // Row stride is width times four because the readback is RGBA.
        byte[] data = YuvEncodeJni.getInstance().Argb2Yuv(readBuffer.array(), textureSize[0], textureSize[1], textureSize[0] * 4, ImageFormat.NV21);
        // The 270-degree rotation swaps the axes, so the detector below receives height and width
        // in swapped order; the flip is applied unless cameraMode is 1.
        data = YuvEncodeJni.getInstance().RotateYuv(data, ImageFormat.NV21, textureSize[0], textureSize[1], 270, true, cameraMode != 1);

        // Serialises detector calls on the shared lock.
        synchronized (lock) {
            FaceInfo[] infos = FaceDetectApi.faceDetectYUV(data, textureSize[1], textureSize[0], faceRotation);
            if(debug) {
                yuvTime = System.currentTimeMillis();
            }

            if(infos != null && infos.length != 0) {
                for (int i = 0; i < infos.length && i < MAX_FACES; i++) {
                    // Maps readback coordinates to view pixels; with bufferWidth 128 and viewWidth
                    // 720 the scale is 720 / 128 = 5.625.
                    convertPoints(infos[i], cameraMode, faceRotation, viewHeight, viewWidth, viewWidth * 1.0f / bufferWidth);
                }
            }

            if(debug) {
                Log.i(LOG_TAG, "read : " + (readTime - start) + ", yuv : " + (yuvTime - readTime));
            }
            return infos;
        }
    }

    /**
     * Returns textures[1] after drawing the effect, or currentTexture unchanged when no active
     * engine is loaded.
     */
    public synchronized int render(int currentTexture, int surfaceRotation, boolean flipH, boolean flipV) {
        if (drawer == null) {
            drawer = new TextureDrawer();
            drawer.init();
        }

        if (engine == null || !engine.isActive()) {
            return currentTexture;
        }
        // 1. pre draw camera texture
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, frameBuffers[0]);
        GLES20.glViewport(0, 0, viewWidth, viewHeight);
        Matrix.setIdentityM(mvpMatrix, 0);
        // This pass scales then rotates, and the final pass applies the opposite rotation and the
        // same flip in reverse order. Because a flip applied twice cancels, the two passes combine
        // to the identity.
        Matrix.scaleM(mvpMatrix, 0, flipH ? -1.0f : 1.0f,
                flipV ? -1.0f : 1.0f, 1.0f);
        // surfaceRotation 0 rotates 180 degrees, 1 rotates 90 and 3 rotates -90; 2 and any other
        // value leave no rotation.
        switch (surfaceRotation) {
            case 0:
                Matrix.rotateM(mvpMatrix, 0, 180, 0, 0, 1);
                break;
            case 1:
                Matrix.rotateM(mvpMatrix, 0, 90, 0, 0, 1);
                break;
            case 3:
                Matrix.rotateM(mvpMatrix, 0, -90, 0, 0, 1);
                break;
            default:
                break;
        }
        drawer.draw(currentTexture, mvpMatrix);

        // 2.1 read frame buffer
        // 2.2 detect face
        // 2.3 upload to texture
        // 2.4 draw buffer to screen
        if (renderEnabled) {
            long start = 0, detectImg = 0;
            if(debug) {
                start = System.currentTimeMillis();
            }
            if(!detectDisabled) {
                // Reads textures[0], so it only sees the frame just drawn when setInputTarget was
                // given the texture attached to frameBuffers[0].
                updateFaces(detectFaces(textures[0]));
            }
            if(debug) {
                detectImg = System.currentTimeMillis();
            }
            // The mask step runs only when slot 0 holds a face and the engine reports an image
            // path.
            if(faceReady[0].get() && engine != null && engine.hasImagePath()) {
                ByteBuffer buffer = faceBuffer;
                if(buffer != null) {
                    FaceInfo[] infos = faces;
                    if(infos != null && infos.length != 0) {
                        // Stops at the first slot that is not ready. The scale maps view pixels to
                        // mask pixels, for example 320 / 720 ≈ 0.444.
                        for(int i = 0; i < faceReady.length && faceReady[i].get() && i < infos.length; i++) {
                            float[] points = transformPoints(
                                    faceRotation, infos[i].points, detectSize[0] * 1.0f / viewWidth);
                            buffer.position(0);
                            AniFaceApi.applyFacemask(
                                    detectSize[0], detectSize[1], buffer.array(), points, i == 0);
                        }
                        // The returned id is kept and passed back, so later frames reuse the same
                        // texture.
                        outTexture = TextureUtil.uploadBuffer(buffer, detectSize[0], detectSize[1], outTexture);
                        GLES20.glViewport(0, 0, viewWidth, viewHeight);
                        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, frameBuffers[0]);
                        // Alpha blending composites the mask over the frame already in
                        // frameBuffers[0].
                        GLES20.glEnable(GLES20.GL_BLEND);
                        GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);
                        drawer.draw(outTexture, null);
                        GLES20.glDisable(GLES20.GL_BLEND);
                    }
                }
            }
            if(debug) {
                Log.i(LOG_TAG, "detect : " + (detectImg - start) + ", aniface : " + (System.currentTimeMillis() - detectImg));
            }
        }

        // 3. render the effect for each tracked face
        GLES20.glViewport(0, 0, viewWidth, viewHeight);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, frameBuffers[0]);

        long drawNrStart = 0, drawEndStart = 1;
        if(debug) {
            drawNrStart = System.currentTimeMillis();
        }

        // Slots are processed in order and the loop stops at the first one that is not ready, so a
        // gap hides every later face.
        for (int i = 0; i < landmarks.length; i++) {
            if (!faceReady[i].get()) {
                break;
            }
            engine.processFrame(landmarks[i], viewWidth, viewHeight, viewWidth, viewHeight, faceRotation, poseAngles[i], cameraMode, i, eyeOpenFlags[i], blinkFlags[i]);
        }
        if(debug) {
            drawEndStart = System.currentTimeMillis();
        }
        // 4. draw screen
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, frameBuffers[1]);
        // Output size comes from setOutputSize and may differ from the view size.
        GLES20.glViewport(0, 0, outWidth, outHeight);
        Matrix.setIdentityM(mvpMatrix, 0);
        // Angles are the negatives of the first pass, and the flip now comes after the rotation.
        switch (surfaceRotation) {
            case 0:
                Matrix.rotateM(mvpMatrix, 0, -180, 0, 0, 1);
                break;
            case 1:
                Matrix.rotateM(mvpMatrix, 0, -90, 0, 0, 1);
                break;
            case 3:
                Matrix.rotateM(mvpMatrix, 0, 90, 0, 0, 1);
                break;
            default:
                break;
        }
        Matrix.scaleM(mvpMatrix, 0, flipH ? -1.0f : 1.0f,
                flipV ? -1.0f : 1.0f, 1.0f);
        drawer.draw(textures[0], mvpMatrix);
        if(debug) {
            Log.i(LOG_TAG, "draw ear : " + (drawEndStart - drawNrStart));
        }
        return textures[1];
    }

    /**
     * 对静态图像进行脸谱渲染
     *
     * @param argb       待处理图像
     * @param imgWidth   图像宽度
     * @param imgHeight  图像高度
     * @param faceInfos  人脸检测信息
     */
    public synchronized byte[] processArgb(byte[] argb, int imgWidth, int imgHeight, FaceInfo[] faceInfos) {
        // Returns the input bytes unchanged when there are no faces or no engine.
        if (faceInfos == null || faceInfos.length <= 0 || engine == null) {
            Log.d(LOG_TAG, "process argb : no face");
            return argb;
        }
        byte[] output = argb;
        float[] pose = new float[3];
        // Unlike the live path, there is no MAX_FACES cap. Each face's result is fed in as the
        // next face's input, and one pose array is reused for every face.
        for (int i = 0; i < faceInfos.length; i++) {
            Aw3dApi.AW3DFitting(imgWidth, imgHeight, faceInfos[i].points);
            pose[0] = (float) Math.toDegrees(Aw3dApi.AW3DRoll());
            pose[1] = (float) Math.toDegrees(Aw3dApi.AW3DPitch());
            pose[2] = (float) Math.toDegrees(Aw3dApi.AW3DYaw());

            output = engine.processImageBytes(output, imgWidth, imgHeight, i, faceInfos[i].getPointsArray(), pose);
        }
        return output;
    }

    /**
     * Always returns 0, whether or not an engine existed.
     */
    public int destroyEngine() {
        if (engine != null) {
            engine.release();
            engine = null;
        }
        return 0;
    }

    /**
     * Swaps entries in place by face rectangle width, touching only indices below MAX_FACES;
     * arrays of one face are left as they are.
     */
    private void sortFacesByWidth(FaceInfo[] infos) {
        if (infos.length > 1) {
            for (int i = 0; i < infos.length - 1 && i < MAX_FACES - 1; i++) {
                for (int j = 1; j < infos.length && j < MAX_FACES; j++) {
                    if (infos[i].getFaceRect().width() > infos[j].getFaceRect()
                            .width()) {
                        FaceInfo info = infos[i];
                        infos[i] = infos[j];
                        infos[j] = info;
                    }
                }
            }
        }
    }

    /**
     * An engine remains set only when initWithImage returned 0; on any other code it is released
     * and nulled, and that code is returned.
     */
    private int loadEngine(final String path) {
        if (TextUtils.isEmpty(path)) {
            return -1;
        }
        if (engine == null) {
            engine = new AniFaceEffectDrawer(context, trackingEnabled);
        }
        int result = engine.initWithImage(path);
        if (result != 0) {
            engine.release();
            engine = null;
        }
        return result;
    }

    /**
     * Open when the distance between landmarks 93 and 89, divided by the distance between 91 and
     * 87, exceeds 0.5; for example 6 / 10 = 0.6 gives true. The array needs at least 94 entries.
     */
    private boolean isEyeOpen(PointF[] argb) {
        double h = distance(argb[93], argb[89]);
        double w = distance(argb[91], argb[87]);
        double ear = h / w;
        return ear > 0.5;
    }

    /**
     * True when either ratio is below 0.24, for example 2 / 10 = 0.2 on the left side; the array
     * needs at least 61 entries.
     */
    private boolean isEyesClosed(PointF[] fIppoints) {
        double verticalLeftEyeDistance = distance(fIppoints[42], fIppoints[48]);
        double horizontalLeftEyeDistance = distance(fIppoints[39], fIppoints[45]);
        double verticalRightDistance = distance(fIppoints[60], fIppoints[54]);
        double horizontalRightDistance = distance(fIppoints[51], fIppoints[57]);
        double leftEar = verticalLeftEyeDistance / horizontalLeftEyeDistance;
        double rightEar = verticalRightDistance / horizontalRightDistance;
        return leftEar < 0.24f || rightEar < 0.24f;
    }

    private double distance(final PointF point0,
                            final PointF point1) {
        return Math.sqrt(GeometryUtil.distanceSquared(point1.y, point0.y, point1.y - point0.y, (point1.x - point0.x) * (point1.x - point0.x)));
    }

    /**
     * 设置输入纹理目标id
     *
     * @param texture        输入纹理目标id
     */
    public void setInputTarget(int frameBuffer, int texture) {
        // render draws into this framebuffer and reads this texture for detection and for the
        // final pass.
        frameBuffers[0] = frameBuffer;
        textures[0] = texture;
    }

    /**
     * 设置输出纹理目标id
     *
     * @param texture        输出纹理目标id
     * @param PreviewWidth   图片宽度
     * @param PreviewHeight  图片高度
     */
    public void setOutputSize(int frameBuffer, int texture, int PreviewWidth, int PreviewHeight) {
        // Target of render's final pass; the texture is also render's return value.
        frameBuffers[1] = frameBuffer;
        textures[1] = texture;
        outWidth = PreviewWidth;
        outHeight = PreviewHeight;
    }

    /**
     * Mode 1 skips the flip in detectFaces' rotation; convertPoints also branches on mode 0 versus
     * any other value.
     */
    public void setCameraMode(int mode) {
        this.cameraMode = mode;
    }

    /**
     * Valid values are 0 to 3; other values leave points unmapped in convertPoints and
     * transformPoints.
     */
    public void setFaceRotation(int faceRotation) {
        this.faceRotation = faceRotation;
    }

    /**
     * For faces detected elsewhere: the output width is clamped to the input width, then scale =
     * viewWidth / outputWidth, for example 720 / 360 = 2.0, before updateFaces runs.
     */
    public void updateFacesScaled(FaceInfo[] faces, int outputWidth, int inputWidth) {
        if (faces != null && faces.length != 0) {
            if(outputWidth > inputWidth) {
                outputWidth = inputWidth;
            }
            final float scale = viewWidth * 1.0f / outputWidth;
            for (int i = 0; i < faces.length && i < MAX_FACES; i++) {
                convertPoints(faces[i], cameraMode, faceRotation, viewHeight, viewWidth, scale);
            }
        }
        updateFaces(faces);
    }

    private void allocateBuffers(int height, int width) {
        // Rebuilds only when nothing is allocated yet or the view aspect has drifted from the
        // readback texture's aspect.
        if (rawTexture == -1 || resetIfAspectChanged()) {
            // Height follows the view aspect and is rounded up to even because NV21 subsamples
            // chroma by two; for example 128 × 1280 / 720 = 227.5 truncates to 227, then becomes
            // 228.
            int h = (int) (bufferWidth * (height * 1.0f / width));
            if (h % 2 != 0) {
                h += 1;
            }

            rawTexture = createTexture(GLES20.GL_TEXTURE_2D);
            textureSize[0] = bufferWidth;
            textureSize[1] = h;
            uploadTexture(rawTexture, GLES20.GL_TEXTURE_2D, textureSize[0], textureSize[1]);
            rawFramebuffer = createFramebuffer(rawTexture);

            readBuffer = ByteBuffer.allocateDirect(4 * textureSize[0] * textureSize[1]).order(ByteOrder.nativeOrder());

            detectSize[0] = detectWidth;
            // For example 320 × 1280 / 720 = 568.8 truncates to 568 rows.
            detectSize[1] = (int) (detectSize[0] * (height * 1.0f / width));
            faceBuffer = ByteBuffer
                    .allocateDirect(4 * detectSize[0] * detectSize[1])
                    .order(ByteOrder.nativeOrder());
        }
    }

    /**
     * Compares the view aspect with the readback aspect, with a tolerance of 0.05; for example
     * 1280 / 720 = 1.778 against 228 / 128 = 1.781 keeps the buffers. Exceeding it deletes the GL
     * objects so allocateBuffers recreates them.
     */
    private boolean resetIfAspectChanged() {
        float ratio1 = viewHeight * 1.0f / viewWidth;
        float ratio2 = textureSize[1] * 1.0f / textureSize[0];

        if (Math.abs(ratio1 - ratio2) > 0.05d) {
            deleteTextures();
            return true;
        }
        return false;
    }

    /**
     * Resetting the ids to -1 is what tells allocateBuffers to reallocate and lets uploadBuffer
     * start fresh.
     */
    private void deleteTextures() {
        if (rawTexture != -1) {
            GLES20.glDeleteFramebuffers(1, new int[]{rawFramebuffer}, 0);
            GLES20.glDeleteTextures(1, new int[]{rawTexture}, 0);
            rawTexture = -1;
        }
        if (outTexture != -1) {
            GLES20.glDeleteFramebuffers(1, new int[]{outFramebuffer}, 0);
            GLES20.glDeleteTextures(1, new int[]{outTexture}, 0);
            outTexture = -1;
        }
    }

    /**
     * Create a framebuffer object attached to the given texture
     */
    private int createFramebuffer(int texture) {
        int[] framebuffers = new int[1];
        GLES20.glGenFramebuffers(1, framebuffers, 0);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, framebuffers[0]);
        GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0, GLES20.GL_TEXTURE_2D, texture, 0);
        // Unbinds so later draws do not go into the new framebuffer.
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
        return framebuffers[0];
    }

    private int createTexture(int target) {
        int[] textures = new int[1];
        GLES20.glGenTextures(1, textures, 0);
        GLES20.glBindTexture(target, textures[0]);
        // Linear filtering without mipmaps and clamp-to-edge wrapping are what OpenGL ES 2.0
        // requires for non-power-of-two sizes.
        GLES20.glTexParameterf(target, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameterf(target, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(target, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(target, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
        return textures[0];
    }

    /**
     * Upload texture memory
     */
    private void uploadTexture(int texture, int type, int width, int height) {
        GLES20.glBindTexture(type, texture);
        // Allocates storage only; a null pointer leaves the contents undefined until the first
        // draw, and the texture stays bound.
        GLES20.glTexImage2D(type, 0, GLES20.GL_RGB, width, height, 0, GLES20.GL_RGB, GLES20.GL_UNSIGNED_BYTE, null);
    }

    /**
     * Maps flat x,y view coordinates into mask-image coordinates, mirroring x about imgWidth. The
     * result is written to the shared scratchPoints, so each result must be used before the next
     * call. Other rotation values return the previous contents.
     */
    private float[] transformPoints(int rotation, float[] source, float scale) {
        boolean isMirror = cameraMode == 1;
        if (scratchPoints == null) {
            scratchPoints = new float[source.length];
        }
        float[] output = scratchPoints;
        int imgWidth = detectSize[0];
        int imgHeight = detectSize[1];
        switch (rotation) {
            case 0:
                // Rotations 0 and 2 scale the axes unevenly by the mask aspect: with 320x568,
                // ratio 0.563 and scale 0.444, (360, 640) becomes (320 - 90.1, 504.8) = (229.9,
                // 504.8).
                float ratio = imgWidth * 1.0f / imgHeight;
                if (isMirror) {
                    for (int i = 0; i < source.length; i += 2) {
                        output[i] = imgWidth - source[i] * scale * ratio;
                        output[i + 1] = source[i + 1] * scale / ratio;
                    }
                } else {
                    for (int i = 0; i < source.length; i += 2) {
                        output[i] = imgWidth - source[i] * scale * ratio;
                        output[i + 1] = source[i + 1] * scale / ratio;
                    }
                }
                break;
            // Rotations 1 and 3 use the same scale on both axes.
            case 1:
                if (isMirror) {
                    for (int i = 0; i < source.length; i += 2) {
                        output[i] = imgWidth - source[i] * scale;
                        output[i + 1] = source[i + 1] * scale;
                    }
                } else {
                    for (int i = 0; i < source.length; i += 2) {
                        output[i] = imgWidth - source[i] * scale;
                        output[i + 1] = source[i + 1] * scale;
                    }
                }
                break;
            case 2:
                ratio = imgWidth * 1.0f / imgHeight;
                if (isMirror) {
                    for (int i = 0; i < source.length; i += 2) {
                        output[i] = imgWidth - source[i] * scale * ratio;
                        output[i + 1] = source[i + 1] * scale / ratio;
                    }
                } else {
                    for (int i = 0; i < source.length; i += 2) {
                        output[i] = imgWidth - source[i] * scale * ratio;
                        output[i + 1] = source[i + 1] * scale / ratio;
                    }
                }
                break;
            case 3:
                if (isMirror) {
                    for (int i = 0; i < source.length; i += 2) {
                        output[i] = imgWidth - source[i] * scale;
                        output[i + 1] = source[i + 1] * scale;
                    }
                } else {
                    for (int i = 0; i < source.length; i += 2) {
                        output[i] = imgWidth - source[i] * scale;
                        output[i + 1] = source[i + 1] * scale;
                    }
                }
                break;
            default:
                break;
        }
        return scratchPoints;
    }

    private void blitToOutput(int frameBuffer, int width, int height) {
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, outFramebuffer);
        // Needs an OpenGL ES 3.0 context; it blits the detectSize image from outFramebuffer into
        // frameBuffer, stretched to width by height with linear filtering, and leaves frameBuffer
        // bound.
        GLES20.glBindFramebuffer(GLES30.GL_DRAW_FRAMEBUFFER, frameBuffer);
        GLES20.glBindFramebuffer(GLES30.GL_READ_FRAMEBUFFER, outFramebuffer);
        GLES30.glReadBuffer(GLES30.GL_COLOR_ATTACHMENT0);
        GLES30.glBlitFramebuffer(0, 0, detectSize[0], detectSize[1], 0, 0, width, height, GLES30.GL_COLOR_BUFFER_BIT, GLES30.GL_LINEAR);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, frameBuffer);
    }

    /**
     * Maps detector points into view pixels according to rotation and camera mode, then installs
     * convertedPoints as the face's point array. Any rotation other than 0 to 3 leaves the face
     * untouched.
     */
    private void convertPoints(FaceInfo info, int cameraMode, int rotation, int height, int width, float scale) {
        PointF[] points = info.getPointsArray();
        if (points == null) {
            return;
        }
        if (convertedPoints == null) {
            convertedPoints = new PointF[points.length];
        }

        // Serialises writes to the shared output array.
        synchronized (convertedPoints) {
            if (points == null || convertedPoints.length == 0) {
                return;
            }

            // Rotation 3 mirrors x about width, and in mode 0 also mirrors y about height: with
            // width 720, height 1280 and scale 5.625, (64, 100) becomes (360, 717.5).
            if (rotation == 3) {
                if (cameraMode == 0) {
                    for (int i = 0; i < points.length; i++) {
                        if (convertedPoints[i] == null) {
                            convertedPoints[i] = new PointF();
                        }
                        convertedPoints[i].x = width - points[i].x * scale;
                        convertedPoints[i].y = height - points[i].y * scale;
                    }
                    info.setPointsArray(convertedPoints);
                } else {
                    for (int i = 0; i < points.length; i++) {
                        if (convertedPoints[i] == null) {
                            convertedPoints[i] = new PointF();
                        }
                        convertedPoints[i].x = width - points[i].x * scale;
                        convertedPoints[i].y = points[i].y * scale;
                    }
                    info.setPointsArray(convertedPoints);
                }
            } else if (rotation == 1) {
                if (cameraMode == 0) {
                    for (int i = 0; i < points.length; i++) {
                        if (convertedPoints[i] == null) {
                            convertedPoints[i] = new PointF();
                        }
                        convertedPoints[i].x = points[i].x * scale;
                        convertedPoints[i].y = points[i].y * scale;
                    }
                    info.setPointsArray(convertedPoints);
                } else {
                    for (int i = 0; i < points.length; i++) {
                        if (convertedPoints[i] == null) {
                            convertedPoints[i] = new PointF();
                        }
                        convertedPoints[i].x = points[i].x * scale;
                        convertedPoints[i].y = height - points[i].y * scale;
                    }
                    info.setPointsArray(convertedPoints);
                }
            } else if (rotation == 2) {
                if (cameraMode == 0) {
                    float ratio = height * 1.0f / width;
                    for (int i = 0; i < points.length; i++) {
                        if (convertedPoints[i] == null) {
                            convertedPoints[i] = new PointF();
                        }
                        convertedPoints[i].x = height - points[i].y * ratio * scale;
                        convertedPoints[i].y = points[i].x / ratio * scale;
                    }
                    info.setPointsArray(convertedPoints);
                } else {
                    float ratio = height * 1.0f / width;
                    for (int i = 0; i < points.length; i++) {
                        if (convertedPoints[i] == null) {
                            convertedPoints[i] = new PointF();
                        }
                        convertedPoints[i].x = height - points[i].y * ratio * scale;
                        convertedPoints[i].y = width - points[i].x / ratio * scale;
                    }
                    info.setPointsArray(convertedPoints);
                }
            } else if (rotation == 0) {
                if (cameraMode == 0) {
                    float ratio = height * 1.0f / width;
                    for (int i = 0; i < points.length; i++) {
                        if (convertedPoints[i] == null) {
                            convertedPoints[i] = new PointF();
                        }
                        convertedPoints[i].x = points[i].y * ratio * scale;
                        convertedPoints[i].y = width - points[i].x / ratio * scale;
                    }
                    info.setPointsArray(convertedPoints);
                } else {
                    float ratio = height * 1.0f / width;
                    for (int i = 0; i < points.length; i++) {
                        if (convertedPoints[i] == null) {
                            convertedPoints[i] = new PointF();
                        }
                        convertedPoints[i].x = points[i].y * ratio * scale;
                        convertedPoints[i].y = points[i].x / ratio * scale;
                    }
                    info.setPointsArray(convertedPoints);
                }
            }
        }
    }

    /**
     * Has no effect beyond returning 0.
     */
    private int resetState() {
        return 0;
    }

    /**
     * Only resets the engine; release follows it with destroyEngine to free it.
     */
    private int stopEngine() {
        if (engine != null) {
            engine.reset();
        }

        return 0;
    }
}
