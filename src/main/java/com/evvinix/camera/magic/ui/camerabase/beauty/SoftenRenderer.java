/*
 * Renders the camera preview through a native soften-beauty pass. onSurfaceCreated builds the
 * external camera texture, its SurfaceTexture, beautyFrame and two GPUImageFilter programs, then
 * hands the SurfaceTexture to the main thread. onSurfaceChanged stores the view size and reloads
 * saved beauty values, and setPreviewSize must supply positive camera dimensions before anything
 * draws. Each onDrawFrame latches a camera frame, starts or stops the recorder, and posts the
 * frame to the encoder. It then draws through AwSoftenBeautyApi into an offscreen framebuffer and
 * copies that to the screen; on request it reads the screen back into a saved still.
 */
package com.evvinix.camera.magic.ui.camerabase.beauty;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.graphics.SurfaceTexture;
import android.media.MediaMetadataRetriever;
import android.opengl.EGL14;
import android.opengl.EGLContext;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.Log;
import android.widget.Toast;

import com.syronix.android.AwSoftenBeautyApi;
import com.syronix.android.util.FaceInfo;
import com.evvinix.camera.magic.R;
import com.evvinix.common.lib.utils.CameraUtil;
import com.evvinix.common.lib.utils.CommonUtils;
import com.evvinix.common.lib.utils.FileUtil;
import com.evvinix.common.lib.utils.ImageUtils;
import com.evvinix.scamera.awsoften.GPUImageFilter;
import com.evvinix.scamera.awsoften.SoftenBeautyFrame;
import com.evvinix.scamera.grafika.my.AudioRecorder;
import com.evvinix.scamera.grafika.my.HWRecorderWrapper;
import com.evvinix.scamera.interfaces.FileCallback;
import com.evvinix.scamera.render.RenderDrawerGroups;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class SoftenRenderer implements GLSurfaceView.Renderer {

    public SoftenBeautyFrame beautyFrame;
    public SurfaceTexture surfaceTexture;
    public FileCallback fileCallback;
    /**
     * Column-major texture transform; as set here it maps (s, t) to (t, 1 - s), e.g. (0, 0) to (0,
     * 1), a quarter turn. onDrawFrame overwrites it from the SurfaceTexture before each draw reads
     * it.
     */
    public final float[] transformMatrix = {
            0f, -1f, 0f, 0f,
            1f, 0f, 0f, 0f,
            0f, 0f, 1f, 0f,
            0f, 1f, 0f, 1f };
    /**
     * Camera frame size from setPreviewSize; onDrawFrame draws nothing while either value is 0 or
     * less.
     */
    public int[] previewSize = new int[2];
    /**
     * View size from onSurfaceChanged; it sizes the offscreen texture, every viewport, the encoder
     * and the captured still, while previewSize only goes to drawFrame.
     */
    public int[] surfaceSize = new int[2];
    /**
     * External OES texture that the SurfaceTexture writes camera frames into; it is -1 until
     * onSurfaceCreated runs.
     */
    public int inputTextureId = -1;
    public Context context;
    public int maxTextureSize = 0;
    /**
     * Set from outside; onDrawFrame compares it with recordState and does the start or stop on the
     * GL thread, where the current EGL context can be handed to the video thread.
     */
    public boolean recording = false;
    // 2: not recording, 1: recording
    public int recordState = 2;
    public int channelCount = 1;
    /**
     * Forces the offscreen framebuffer to be rebuilt on the next frame; it is set when either the
     * preview size or the surface size changes.
     */
    public boolean needsFboRebuild = true;
    public GPUImageFilter textureFilter;
    /**
     * Cleared by another thread to ask for a still; volatile so the GL thread sees the change, and
     * onDrawFrame sets it back before reading, so each request gives one image.
     */
    public volatile boolean captureDone = true;
    public ByteBuffer pixelBuffer;
    public GPUImageFilter cameraFilter;
    /**
     * Posts to the face-detect-thread looper made in the constructor; it turns captured pixels
     * into a saved bitmap away from the GL thread.
     */
    public Handler workHandler;
    public Handler mainHandler;
    public HWRecorderWrapper recorderWrapper;
    /**
     * Created once in the constructor, so each recording made by this renderer writes to the same
     * path.
     */
    public File outputFile;

    public SoftenRenderer(Context context,Handler mainHandler) {
        this.context = context;
        this.mainHandler = mainHandler;
        HandlerThread handlerThread = new HandlerThread("face-detect-thread");
        handlerThread.start();
        workHandler = new Handler(handlerThread.getLooper());
        recorderWrapper = new HWRecorderWrapper(context);
        outputFile = FileUtil.createVideoFile();
    }


    /**
     * One framebuffer and its colour texture; 0 means none exists yet, which triggers the first
     * build in onDrawFrame.
     */
    public int[] fboIds = new int[1];
    public int[] fboTextureIds = new int[1];

    /**
     * Does nothing until onSurfaceCreated has made beautyFrame.
     */
    public void setBeautyParam(int index, float value) {
        if (beautyFrame != null) {
            beautyFrame.setParam(index, value);
        }
    }

    public int getWidth() {
        return surfaceSize[0];
    }

    public int getHeight() {
        return surfaceSize[1];
    }

    /**
     * fps holds the frame count of the last window longer than one second; the other three fields
     * accumulate the current window.
     */
    public int fps = 0;
    public long frameTimeSum = 0;
    public long lastFpsTimeMillis = System.currentTimeMillis();
    public int frameCount = 0;

    /**
     * Only flags the rebuild; the new framebuffer is made on the GL thread in the next
     * onDrawFrame.
     */
    public void setPreviewSize(int width, int height) {
        Log.d("SoftenRenderer", "setCameraPreviewSize width:" + width + ",height:" + height);
        needsFboRebuild = true;
        previewSize[0] = width;
        previewSize[1] = height;
    }

    public interface FPSCallBack {
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        if (previewSize[0] <= 0 || previewSize[1] <= 0) {
            return;
        }
        long currentTimeMillis = System.currentTimeMillis();
        // Nothing happens until onSurfaceCreated has made both the SurfaceTexture and beautyFrame.
        if (surfaceTexture != null && beautyFrame != null) {
            try {
                // Latches the newest camera image into inputTextureId; a RuntimeException is
                // printed, and the frame still draws with the texture's previous content.
                surfaceTexture.updateTexImage();
            } catch (RuntimeException re) {
                re.printStackTrace();
            }

            if (recording) {
                // Start transition: prepares the encoder at surface size into outputFile, then
                // starts the video thread, which receives the current EGL context, and the audio
                // thread.
                if (recordState == 2) {
                    HWRecorderWrapper recorder = recorderWrapper;
                    int width = getWidth();
                    int height = getHeight();
                    String path = outputFile.getAbsolutePath();
                    EGLContext eglContext = EGL14.eglGetCurrentContext();
                    boolean prepared = true;
                    try {
                        recorder.encoder.prepare(width, height, recorder.frameRate, 1000000, AudioRecorder.SAMPLE_RATE, channelCount, path);
                    } catch (Exception e) {
                        Log.v("SoftenRenderer", e.getMessage() + "and" + e.getLocalizedMessage());
                        prepared = false;
                    }
                    // start the video and audio threads only when the encoder is ready
                    if (prepared) {
                        recorder.audioRecorder = new AudioRecorder();
                        recorder.videoThread = new Thread(recorder.new VideoRunnable(eglContext, width, height));
                        recorder.audioThread = new Thread(recorder.new AudioRunnale());
                        recorder.audioRecorder.listener = recorder;
                        recorder.videoThread.start();
                        recorder.audioThread.start();
                    }
                    // Set even when prepare failed, so the threads are not retried until recording
                    // goes false and then true again.
                    recordState = 1;
                }
            } else {
                // Stop transition: stops the recorder, registers the file in the MediaStore with
                // its duration and the surface size, then reports the file.
                if (recordState == 1) {
                    recorderWrapper.stop();
                    recordState = 2;
                    if (fileCallback != null) {
                        MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
                        try {
                            mediaMetadataRetriever.setDataSource(outputFile.getPath());
                            // Key 9 is read as the duration; a missing value counts as 0, and any
                            // exception in this block is printed.
                            String str = mediaMetadataRetriever.extractMetadata(9);
                            long duration = Long.parseLong(str == null ? "0" : str);
                            FileUtil.insertVideoToMediaStore(CommonUtils.getContext(), outputFile, duration, getWidth(), getHeight());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // Called even when reading the metadata or inserting into the MediaStore
                        // threw.
                        fileCallback.onFileReady(outputFile);
                    }
                }
            }

            // hand the current camera frame to the recorder thread
            HWRecorderWrapper frameRecorder = recorderWrapper;
            int textureId = inputTextureId;
            SurfaceTexture texture = surfaceTexture;
            // The frame is posted only when the recorder's handler, encoder, filter and input
            // surface all exist; otherwise the first missing one is logged and the frame is
            // skipped.
            if (frameRecorder.isRecording) {
                Handler recordHandler = frameRecorder.handler;
                if (recordHandler == null) {
                    Log.v("SoftenRenderer", "return");
                } else if (frameRecorder.encoder == null) {
                    Log.v("SoftenRenderer", "encoder null");
                } else if (frameRecorder.filter == null) {
                    Log.v("SoftenRenderer", "filter null");
                } else if (frameRecorder.inputSurface == null) {
                    Log.v("SoftenRenderer", "inputsurface null");
                } else {
                    // The lambda uses the locals, so the recorder thread gets the texture and id
                    // as they were when the task was posted.
                    recordHandler.post(() -> frameRecorder.encodeFrame(texture, textureId));
                }
            }

            // Overwrites transformMatrix with the matrix for the frame just latched; drawFrame
            // receives it below.
            surfaceTexture.getTransformMatrix(transformMatrix);
            // 初次或者尺寸更新时，重建fbo
            if ((previewSize[0] > 0 && previewSize[1] > 0 && fboIds[0] <= 0) || needsFboRebuild) {
                needsFboRebuild = false;

                // GL ignores deletion of name 0, so the first build also passes through here; the
                // loop below then marks both arrays empty.
                GLES20.glDeleteFramebuffers(1, fboIds, 0);
                GLES20.glDeleteTextures(1, fboTextureIds, 0);

                for (int i = 0; i < fboTextureIds.length; i++) {
                    fboTextureIds[i] = 0;
                    fboIds[i] = 0;
                }

                int[] fIds = fboIds;
                // The texture is sized to the surface, not to the camera preview, matching the
                // viewport that drawFrame renders into.
                int previewWith = surfaceSize[0];
                int previewHeight = surfaceSize[1];
                for (int i = 0; i < fIds.length; i++) {
                    GLES20.glGenFramebuffers(1, fIds, i);
                    GLES20.glGenTextures(1, fboTextureIds, i);
                    GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, fboTextureIds[i]);
                    GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, previewWith, previewHeight, 0,
                            GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, null);
                    GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
                    // Linear when magnified, nearest when minified, and clamped at the edges so
                    // sampling does not wrap.
                    GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_NEAREST);
                    GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
                    GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);

                    GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, fIds[i]);
                    // Attaches the texture as the colour target, so whatever the native draw
                    // writes into this framebuffer can be sampled from fboTextureIds[0].
                    GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0, GLES20.GL_TEXTURE_2D, fboTextureIds[i], 0);

                    // Unbinds both, so later GL calls do not write into the new framebuffer by
                    // accident.
                    GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
                    GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
                }
            }


            // draw the beautified camera frame into the fbo
            SoftenBeautyFrame frame = beautyFrame;
            int fboId = fboIds[0];
            int fboTextureId = fboTextureIds[0];
            // Skips the native draw until onSurfaceChanged has given a positive size.
            if (surfaceSize[0] > 0 && surfaceSize[1] > 0 && fboTextureId >= 0 && fboId >= 0) {
                float[] matrix = transformMatrix == null ? SoftenBeautyFrame.DEFAULT_MATRIX : transformMatrix;
                GLES20.glViewport(0, 0, surfaceSize[0], surfaceSize[1]);
                // Points the native renderer at the offscreen framebuffer instead of the screen.
                AwSoftenBeautyApi.setFrameBuffer(frame.handle, fboId);
                if (frame.faceEnabled) {
                    FaceInfo faceInfo = frame.faceInfo;
                    int beautyMode;
                    if (faceInfo != null) {
                        PointF[] points = faceInfo.getPointsArray();
                        float firstCenter;
                        float secondCenter;
                        float referenceDistance;
                        // landmarks are compared along y or x depending on the orientation
                        if (frame.orientation % 2 == 0) {
                            firstCenter = (points[39].y + points[45].y) * 1.0F / 2.0F;
                            secondCenter = (points[51].y + points[57].y) * 1.0F / 2.0F;
                            referenceDistance = Math.abs((points[17].y + points[18].y) * 1.0F / 2.0F
                                    - (points[0].y + points[1].y) * 1.0F / 2.0F);
                        } else {
                            firstCenter = (points[39].x + points[45].x) * 1.0F / 2.0F;
                            secondCenter = (points[51].x + points[57].x) * 1.0F / 2.0F;
                            referenceDistance = Math.abs((points[17].x + points[18].x) * 1.0F / 2.0F
                                    - (points[0].x + points[1].x) * 1.0F / 2.0F);
                        }
                        // Worked case: centres 100 and 120 with referenceDistance 90 give 20 / 120
                        // ≈ 0.17, below 0.23, so mode 1; centres 100 and 140 give 40 / 120 ≈ 0.33,
                        // so mode 3. A referenceDistance of 0 yields Infinity or NaN, both of
                        // which fail the test and select mode 3.
                        float scaledDistance = referenceDistance * 4.0F / 3.0F;
                        if (Math.abs(secondCenter - firstCenter) / scaledDistance < 0.23F) {
                            beautyMode = 1;
                        } else {
                            beautyMode = 3;
                        }
                    } else {
                        // Without face info, mode 3 is used.
                        beautyMode = 3;
                    }
                    float[] beautyParams = frame.beautyParams;
                    // With face processing on, passes flags 1, 1, the chosen mode and the frame's
                    // face points; the four beauty values come from beautyParams, and the last
                    // argument is fixed at 0.6.
                    AwSoftenBeautyApi.drawFrame(frame.handle, previewSize[0], previewSize[1], frame.orientation, 1, 1,
                            surfaceSize[0], surfaceSize[1], beautyMode, inputTextureId, frame.vertexBuffer,
                            frame.textureBuffer, matrix, frame.facePoints, beautyParams[0], beautyParams[1],
                            beautyParams[2], beautyParams[3], 0.6F);
                } else {
                    float[] beautyParams = frame.beautyParams;
                    // With face processing off, passes flags 0, 0, mode 1 and no face points,
                    // along with the same beauty values.
                    AwSoftenBeautyApi.drawFrame(frame.handle, previewSize[0], previewSize[1], frame.orientation, 0, 0,
                            surfaceSize[0], surfaceSize[1], 1, inputTextureId, frame.vertexBuffer,
                            frame.textureBuffer, matrix, null, beautyParams[0], beautyParams[1],
                            beautyParams[2], beautyParams[3], 0.6F);
                }
            }

            // Rebinds the default framebuffer so the next draw reaches the screen.
            GLES20.glViewport(0, 0, surfaceSize[0], surfaceSize[1]);
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
            // draw the fbo texture to the screen
            GPUImageFilter filter = textureFilter;
            int screenTextureId = fboTextureIds[0];
            FloatBuffer cubeBuffer = filter.cubeBuffer;
            FloatBuffer textureCoordBuffer = filter.textureBuffer;
            GLES20.glUseProgram(filter.programId);
            // Work queued on the filter runs first, on the GL thread with this program current.
            while (!filter.runOnDraw.isEmpty()) {
                filter.runOnDraw.removeFirst().run();
            }
            // Nothing is drawn to the screen until the filter reports that it is initialized.
            if (filter.isInitialized) {
                GLES20.glVertexAttribPointer(filter.attribPosition, 2, GLES20.GL_FLOAT, false, 0, cubeBuffer);
                GLES20.glEnableVertexAttribArray(filter.attribPosition);
                GLES20.glVertexAttribPointer(filter.attribTextureCoordinate, 2, GLES20.GL_FLOAT, false, 0, textureCoordBuffer);
                GLES20.glEnableVertexAttribArray(filter.attribTextureCoordinate);
                if (screenTextureId != -1) {
                    GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
                    // The filter's isOes flag picks the binding target; the framebuffer texture
                    // here was created as GL_TEXTURE_2D.
                    GLES20.glBindTexture(filter.isOes ? GLES11Ext.GL_TEXTURE_EXTERNAL_OES : GLES20.GL_TEXTURE_2D, screenTextureId);
                    GLES20.glUniform1i(filter.uniformTexture, 0);
                }
                // Four vertices drawn as a triangle strip cover the quad held in cubeBuffer.
                GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
                GLES20.glDisableVertexAttribArray(filter.attribPosition);
                GLES20.glDisableVertexAttribArray(filter.attribTextureCoordinate);
                GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
            }
            // 保存当前帧
            if (!captureDone) {
                captureDone = true;
                // Four bytes per RGBA pixel: a 1080 × 1920 surface needs 1080 × 4 × 1920 =
                // 8,294,400 bytes, allocated afresh for each capture.
                int byteCount = getWidth() * 4;
                byteCount = byteCount * getHeight();
                pixelBuffer = ByteBuffer.allocateDirect(byteCount).order(ByteOrder.nativeOrder());
                // Locals hold this buffer and size for the worker task, so a later capture that
                // replaces pixelBuffer does not change what this task saves.
                ByteBuffer savedBuffer = pixelBuffer;
                int savedWidth = getWidth();
                int savedHeight = getHeight();
                pixelBuffer.position(0);
                // Reads from the default framebuffer bound above, so the still holds what was just
                // drawn to the screen.
                GLES20.glReadPixels(0, 0, getWidth(),
                        getHeight(), GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, pixelBuffer);
                CameraUtil.adjustPixels(pixelBuffer, getWidth(), getHeight());
                // Bitmap creation and saving run on workHandler's thread; fileCallback receives
                // whatever ImageUtils.saveBitmap returns.
                workHandler.post(() -> {
                    Bitmap bitmap = Bitmap.createBitmap(savedWidth, savedHeight, Bitmap.Config.ARGB_8888);
                    bitmap.copyPixelsFromBuffer(savedBuffer);
                    fileCallback.onFileReady(ImageUtils.saveBitmap(bitmap));
                });
            }

            long diffTime = System.currentTimeMillis() - currentTimeMillis;
            frameCount++;
            frameTimeSum += diffTime;
            long now = System.currentTimeMillis();
            // Once more than 1000 ms have passed, fps takes the frames counted in that window;
            // frameCount is at least 1 here because it was incremented above, so the average never
            // divides by zero.
            if (now - lastFpsTimeMillis > 1000) {
                fps = frameCount;
                long avgCost = frameTimeSum / frameCount;
                frameCount = 0;
                lastFpsTimeMillis = now;
                frameTimeSum = 0;
            }
        }


    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        Log.d("SoftenRenderer", "onSurfaceChanged " + width + "x" + height);
        surfaceSize[0] = width;
        surfaceSize[1] = height;
        needsFboRebuild = true;

        SharedPreferences sharedPreferences = context.getSharedPreferences("soft_file", Context.MODE_PRIVATE);
        // Stops one short of softenKeys.length, so the last key is not applied here; a key with no
        // saved value applies 0.
        for (int i = 0; i < RenderDrawerGroups.softenKeys.length - 1; i++) {
            if (beautyFrame != null) {
                beautyFrame.setParam(i, sharedPreferences.getFloat(RenderDrawerGroups.softenKeys[i], 0.0F));
            }
        }
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        Log.d("SoftenRenderer", "onSurfaceCreated");
        IntBuffer maxSize = IntBuffer.allocate(1);
        GLES20.glEnable(GLES20.GL_TEXTURE_2D);
        GLES20.glGetIntegerv(GL10.GL_MAX_TEXTURE_SIZE, maxSize);
        maxTextureSize = maxSize.get(0);
        Log.d("SoftenRenderer", "gl max texture_size:" + maxTextureSize);

        beautyFrame = new SoftenBeautyFrame(context);
        // A negative handle is reported with a toast posted to the main handler; setup continues
        // either way.
        if (beautyFrame.handle < 0) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(context, context.getResources().getString(R.string.app_limit_tips), Toast.LENGTH_SHORT).show();
                }
            });
        }

        // Creates the external OES texture that the SurfaceTexture below fills with camera frames.
        int[] textures = new int[1];
        GLES20.glGenTextures(1, textures, 0);
        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, textures[0]);
        GLES20.glTexParameterf(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_LINEAR);
        GLES20.glTexParameterf(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_LINEAR);
        GLES20.glTexParameterf(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameterf(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);

        inputTextureId = textures[0];
        surfaceTexture = new SurfaceTexture(inputTextureId);
        // Samples the external camera texture directly through samplerExternalOES.
        cameraFilter = new GPUImageFilter(
                "attribute vec4 position;\n" +
                        "attribute vec4 inputTextureCoordinate;\n" +
                        " \n" +
                        "varying vec2 textureCoordinate;\n" +
                        " \n" +
                        "void main()\n" +
                        "{\n" +
                        "    gl_Position = position;\n" +
                        "    textureCoordinate = inputTextureCoordinate.xy;\n" +
                        "}",
                "#extension GL_OES_EGL_image_external : require\n" +
                        "varying highp vec2 textureCoordinate;\n" +
                        "uniform samplerExternalOES inputImageTexture;\n" +
                        " \n" +
                        "void main()\n" +
                        "{\n" +
                        "     gl_FragColor = texture2D(inputImageTexture, textureCoordinate);\n" +
                        "}"
        );
        cameraFilter.init();
        // Samples an ordinary 2D texture; onDrawFrame uses it to copy the offscreen framebuffer
        // texture to the screen.
        textureFilter = new GPUImageFilter(
                "attribute vec4 position;\n" +
                        "attribute vec4 inputTextureCoordinate;\n" +
                        " \n" +
                        "varying vec2 textureCoordinate;\n" +
                        " \n" +
                        "void main()\n" +
                        "{\n" +
                        "    gl_Position = position;\n" +
                        "    textureCoordinate = inputTextureCoordinate.xy;\n" +
                        "}",
                "varying highp vec2 textureCoordinate;\n" +
                        " \n" +
                        "uniform sampler2D inputImageTexture;\n" +
                        " \n" +
                        "void main()\n" +
                        "{\n" +
                        "     gl_FragColor = texture2D(inputImageTexture, textureCoordinate);\n" +
                        "}"
        );
        textureFilter.init();
        // Sent last, so the texture and both filters exist before the SurfaceTexture reaches the
        // main thread as MSG_SET_SURFACE_TEXTURE.
        mainHandler.obtainMessage(SoftenBeautyActivity.MainHandler.MSG_SET_SURFACE_TEXTURE, surfaceTexture).sendToTarget();
    }
}
