/*
 * Draws face stickers onto camera textures and keeps face landmarks, head pose and blink state up
 * to date for them, with detection running on two background HandlerThreads. In preview mode,
 * drawSticker reads a small copy of each frame back from the GPU with renderFrame, and detectFaces
 * runs on it either inline or through message 5 on the detect thread. Otherwise pushFrame supplies
 * YUV frames that a message-1 polling loop detects, and submitFaces can inject outside detections
 * as message 4. Each detected face can queue an eye crop (message 2 or 3) to the eye thread, which
 * writes blinkResults. updateFaces fills landmarks, eulerAngles and the faceReady flags that
 * drawSticker hands to the session, so setSize, prepareBuffers and loadModel must run before
 * drawing.
 */
package com.syronix.android.sticker.faceu;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.graphics.Rect;
import android.opengl.GLES20;
import android.opengl.GLES30;
import android.opengl.Matrix;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.aiwks.aw3d.Aw3dApi;
import com.syronix.android.Blink;
import com.syronix.android.FaceDetectApi;
import com.syronix.android.util.DetectorSupport;
import com.syronix.android.util.FaceInfo;
import com.syronix.android.util.StickerListener;
import com.syronix.android.util.StickerManager;
import com.syronix.yuvUtil.YuvEncodeJni;

import java.io.File;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

public class FaceStickerRenderer {

    /**
     * Work item for the eye thread: index is the face slot written in blinkResults, frame is a
     * private copy of the frame, and rects holds the left and right eye boxes in detector
     * coordinates.
     */
    public class DetectRequest {
        public int index;
        public byte[] frame;
        public Rect[] rects;
        public DetectRequest(int i, byte[] frm, Rect[] r) {
            this.index = i;
            this.frame = frm;
            this.rects = r;
        }
    }

    /**
     * One handler class serves both threads: the detect looper gets messages 1, 4 and 5 and the
     * eye looper gets 2 and 3. The work done depends only on msg.what.
     */
    public class DetectHandler extends Handler {

        public DetectHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(android.os.Message msg) {
            Rect rect[];
            switch (msg.what) {
                // Polling step for YUV frames. With no new frame it checks again in 40 ms, so an
                // idle loop polls about 25 times a second.
                case 1:
                    if (!frameReady) {
                        if (previewHandler != null) {
                            previewHandler.sendEmptyMessageDelayed(1, 40);
                        }
                        return;
                    }
                    // The lock is shared with pushFrame, so detection works on a stable snapshot
                    // while the next frame arrives. If the copy fails, the poll is queued again at
                    // once without running detection.
                    synchronized (pendingFrame) {
                        try {
                            System.arraycopy(pendingFrame, 0, currentFrame, 0, pendingFrame.length);
                            frameReady = false;
                        } catch (ArrayIndexOutOfBoundsException e) {
                            if (previewHandler != null) {
                                previewHandler.obtainMessage(1).sendToTarget();
                            }
                            return;
                        }
                    }
                // After a successful copy, case 1 falls through into case 4 so both use one path.
                // Case 4 takes faces from msg.obj (posted by submitFaces) instead of running the
                // detector on currentFrame.
                case 4:
                    // Delay before the next poll: 30 ms after a processed frame, 1 ms while
                    // warm-up frames are being skipped.
                    int spacing = 30;
                    FaceInfo[] faces;
                    if (msg.what == 4) {
                        faces = (FaceInfo[]) msg.obj;
                    } else {
                        // detectLock keeps this call from overlapping detectFaces or the detector
                        // reinit in setPreviewMode.
                        synchronized (detectLock) {
                            faces = FaceDetectApi.faceDetectYUV(currentFrame, width, height, rotation);
                        }
                    }
                    // Warm-up: startPreviewDetection sets the countdown to 12, so messages
                    // arriving while it is 12 down to 2 drop to 11..1 and are discarded (11
                    // frames). The twelfth reaches 0 and is used. submitFaces sets it to 0, which
                    // skips warm-up; the clamp undoes the drop to -1.
                    --frameCountdown;
                    int c;
                    if (frameCountdown <= 0) {
                        frameCountdown = 0;
                        if (faces != null && faces.length != 0) {
                            // Pending eye crops from older frames are dropped so blink results
                            // follow the newest frame.
                            if (session != null && session.isEnabled() && eyeHandler != null) {
                                eyeHandler.removeMessages(3);
                            }

                            ArrayList<FaceInfo> validFaces = new ArrayList<>();
                            // Even rotations test against width x height and odd ones against
                            // height x width. A face outside the range still gets a sticker but no
                            // blink request.
                            Rect range = rotation % 2 == 0 ? landscapeRect : portraitRect;
                            sortFacesByWidth(faces);
                            c = 0;

                            // Only the first three entries are used, in the order left by
                            // sortFacesByWidth. c is the face slot, so it matches the blinkResults
                            // index later written by the eye thread.
                            for (int i = 0; i < faces.length && i < 3; ++i) {
                                if (range.contains(faces[i].getFaceRect())
                                        && session != null && session.isEnabled()
                                        && eyeHandler != null) {
                                    // currentFrame is cloned because the next poll overwrites it
                                    // while the eye thread is still cutting from it.
                                    eyeHandler
                                            .obtainMessage(3, width, height, new DetectRequest(c,
                                                    currentFrame.clone(), getEyeRects(faces[i])))
                                            .sendToTarget();
                                }

                                // Ratio 1.0 because the YUV frame is already at preview size.
                                // Width and height go into the parameters named mHeight and
                                // mWidth.
                                transformPoints(faces[i], cameraFacing, rotation, width, height, 1.0f);
                                validFaces.add(faces[i]);
                                ++c;
                            }

                            // Rebuilds the array so updateFaces receives only the faces handled
                            // above, at most three.
                            faces = new FaceInfo[validFaces.size()];
                            validFaces.toArray(faces);
                            validFaces.clear();
                        }
                    } else {
                        // A warm-up frame reports no faces, which clears all slots in updateFaces.
                        faces = (FaceInfo[]) null;
                        spacing = 1;
                    }
                    // Runs on the detect thread. drawSticker reads the results on the GL thread
                    // through the faceReady atomics.
                    updateFaces(faces);
                    if (previewHandler != null) {
                        previewHandler.sendEmptyMessageDelayed(1, spacing);
                    }

                    return;
                // Eye crop from the RGBA readback (preview path). arg1 and arg2 are frameSize[0]
                // and frameSize[1]. Each rotation case maps the eye boxes from the rotated
                // detector image back into the unrotated readback, clamps them to it, and picks a
                // matrix that turns the crop upright.
                case 2:
                    DetectRequest request = (DetectRequest) msg.obj;
                    int fw = msg.arg1;
                    int fh = msg.arg2;
                    Bitmap src = Bitmap.createBitmap(fw, fh, Bitmap.Config.ARGB_8888);
                    // The buffer is a clone of pixelBuffer, 4 bytes per pixel, which matches the
                    // fw*fh*4 bytes an ARGB_8888 bitmap of fw x fh expects.
                    src.copyPixelsFromBuffer(ByteBuffer.wrap(request.frame));
                    android.graphics.Matrix matrix = new android.graphics.Matrix();
                    boolean isFront = cameraFacing == 1;
                    switch (rotation) {
                        case 0:
                            for (Rect rect1 : request.rects) {
                                // Axes swap here. With fw=96, fh=128 and a front-camera box
                                // (10,20,30,40): left=96-40=56, top=128-30=98, width=height 20,
                                // height=width 20, giving (56,98,76,118).
                                int ml = fw - rect1.bottom;
                                int mt;
                                if (isFront) {
                                    mt = fh - rect1.right;
                                } else {
                                    mt = rect1.left;
                                }
                                // Near edges are clamped to 0 and the size is trimmed to the far
                                // edge, so the box stays inside the bitmap whenever it overlaps
                                // it.
                                if (ml < 0) ml = 0;
                                if (mt < 0) mt = 0;
                                int mw = rect1.height();
                                if (ml + mw > fw) mw = fw - ml;
                                int mh = rect1.width();
                                if (mt + mh > fh) mh = fh - mt;
                                rect1.left = ml;
                                rect1.top = mt;
                                rect1.right = ml + mw;
                                rect1.bottom = mt + mh;
                            }
                            matrix.postRotate(-90);
                            break;
                        case 1:
                            for (Rect rect1 : request.rects) {
                                int ml = fw - rect1.right;
                                int mt;
                                if (isFront) {
                                    mt = rect1.top;
                                } else {
                                    mt = fh - rect1.bottom;
                                }
                                if (ml < 0) ml = 0;
                                if (mt < 0) mt = 0;
                                int mw = rect1.width();
                                if (ml + mw > fw) mw = fw - ml;
                                int mh = rect1.height();
                                if (mt + mh > fh) mh = fh - mt;
                                rect1.left = ml;
                                rect1.top = mt;
                                rect1.right = ml + mw;
                                rect1.bottom = mt + mh;
                            }
                            // Only the back camera needs a half turn in this orientation.
                            if (!isFront) {
                                matrix.postRotate(180);
                            }
                            break;
                        case 2:
                            for (Rect rect1 : request.rects) {
                                // Here the box's top becomes the new left and the mirrored or
                                // direct x becomes the new top. Width comes from the box height
                                // and is bounded by fw.
                                int mt = rect1.top;
                                int ml;
                                if (isFront) {
                                    ml = rect1.left;
                                } else {
                                    ml = fh - rect1.right;
                                }
                                if (ml < 0) ml = 0;
                                int mw = rect1.height();
                                if (mt + mw > fw) mw = fw - mt;
                                int mh = rect1.width();
                                if (ml + mh > fh) mh = fh - ml;
                                rect1.left = mt;
                                rect1.top = ml;
                                rect1.right = mt + mw;
                                rect1.bottom = ml + mh;
                            }
                            matrix.postRotate(90);
                            break;
                        case 3:
                            for (Rect rect1 : request.rects) {
                                int ml = rect1.left;
                                int mt;
                                if (isFront) {
                                    mt = fh - rect1.bottom;
                                } else {
                                    mt = rect1.top;
                                }
                                if (mt < 0) mt = 0;
                                int mw = rect1.width();
                                if (ml + mw > fw) mw = fw - ml;
                                int mh = rect1.height();
                                if (mt + mh > fh) mh = fh - mt;
                                rect1.left = ml;
                                rect1.top = mt;
                                rect1.right = ml + mw;
                                rect1.bottom = mt + mh;
                            }
                            if (isFront) {
                                matrix.postRotate(180);
                            }
                            break;
                    }

                    // Any empty box or one with a negative origin abandons the request and frees
                    // the source bitmap. That slot's blinkResults entry keeps its previous value.
                    for (Rect rec : request.rects) {
                        boolean badRect = rec.width() <= 0 || rec.height() <= 0 || rec.left < 0 || rec.top < 0;

                        if (badRect) {
                            src.recycle();
                            return;
                        }
                    }

                    // Scales so the left-eye crop comes out 100 pixels wide; a 25-pixel box gives
                    // a factor of 4. The right eye uses the same matrix, so both crops share the
                    // left eye's scale and rotation.
                    float scaleX = 100.0f / request.rects[0].width();
                    matrix.postScale(scaleX, scaleX);
                    Bitmap face_l = Bitmap.createBitmap(src, request.rects[0].left,
                            request.rects[0].top, request.rects[0].width(),
                            request.rects[0].height(), matrix, false);
                    Bitmap face_r = Bitmap.createBitmap(src, request.rects[1].left,
                            request.rects[1].top, request.rects[1].width(),
                            request.rects[1].height(), matrix, false);
                    float eyeScore = Blink.predictEye(face_l, face_r);
                    src.recycle();
                    face_l.recycle();
                    face_r.recycle();
                    if (request.index < blinkResults.length && request.index >= 0) {
                        // A blink counts only when the score is above 0.5 and more than 5 updates
                        // in a row have found faces, so the first frames after a face appears
                        // never report a blink.
                        blinkResults[request.index] = eyeScore > 0.5 && detectedFrames > 5;
                    }

                    return;
                // Eye crop straight from the YUV frame (non-preview path). c becomes the cut
                // rotation in degrees, and the boxes are mapped into the unrotated frame; rotation
                // 0 leaves them as they are with c=0.
                case 3:
                    request = (DetectRequest) msg.obj;
                    int fw2 = msg.arg1;
                    int fh2 = msg.arg2;
                    c = 0;
                    rect = request.rects;
                    switch (rotation) {
                        case 1:
                            // With fw2=640, fh2=480, a box (100,50,140,80) becomes
                            // left=640-80=560, top=100, right=640-50=590, bottom=140: a 30x40 box.
                            c = 270;
                            for (Rect rect2 : rect) {
                                int ml = fw2 - rect2.bottom;
                                int mt = rect2.left;
                                int mw = fw2 - rect2.top;
                                int mh = rect2.right;
                                rect2.left = ml;
                                rect2.top = mt;
                                rect2.right = mw;
                                rect2.bottom = mh;
                            }
                            break;
                        case 2:
                            c = 180;
                            for (Rect rect2 : rect) {
                                int ml = fw2 - rect2.right;
                                int mt = fh2 - rect2.bottom;
                                int mw = fw2 - rect2.left;
                                int mh = fh2 - rect2.top;
                                rect2.left = ml;
                                rect2.top = mt;
                                rect2.right = mw;
                                rect2.bottom = mh;
                            }
                            break;

                        case 3:
                            c = 90;
                            for (Rect rect2 : rect) {
                                int ml = rect2.top;
                                int mt = fh2 - rect2.right;
                                int mw = rect2.bottom;
                                int mh = fh2 - rect2.left;
                                rect2.left = ml;
                                rect2.top = mt;
                                rect2.right = mw;
                                rect2.bottom = mh;
                            }
                            break;
                        default:
                            break;
                    }
                    // Align crop edges to even coordinates for the YUV cut
                    for (Rect rect2 : request.rects) {
                        if (rect2.left % 2 != 0) rect2.left += 1;
                        if (rect2.top % 2 != 0) rect2.top += 1;
                        if (rect2.right % 2 != 0) rect2.right -= 1;
                        if (rect2.bottom % 2 != 0) rect2.bottom -= 1;
                        // Rounding inward can empty a thin box: left 3 and right 4 become 4 and 4,
                        // width 0, and the request is dropped without touching blinkResults.
                        boolean badRect = rect2.width() <= 0 || rect2.height() <= 0 || rect2.left < 0 || rect2.top < 0;
                        if (badRect) return;
                    }

                    Rect eyeRect = request.rects[0];
                    int wid = eyeRect.width();
                    eyeRect = request.rects[0];
                    int hei = eyeRect.height();
                    // For 90 and 270 degree cuts the bitmap takes the box height as its width and
                    // the reverse. A 30x40 box with c=270 gives a 40x30 bitmap, sized to the crop
                    // after turning by c.
                    if (c % 180 != 0) {
                        int tmp = wid;
                        wid = hei;
                        hei = tmp;
                    }

                    Bitmap eye_l = Bitmap.createBitmap(wid, hei, Bitmap.Config.ARGB_8888);
                    YuvEncodeJni.getInstance().FaceCut(request.frame, eye_l, fw2, fh2, request.rects[0].left, request.rects[0].right, request.rects[0].top, request.rects[0].bottom, c, 0);
                    eyeRect = request.rects[1];
                    wid = eyeRect.width();
                    eyeRect = request.rects[1];
                    hei = eyeRect.height();
                    if (c % 180 != 0) {
                        int tmp = wid;
                        wid = hei;
                        hei = tmp;
                    }

                    Bitmap eye_r = Bitmap.createBitmap(wid, hei, Bitmap.Config.ARGB_8888);
                    YuvEncodeJni.getInstance().FaceCut(request.frame, eye_r, fw2, fh2, request.rects[1].left, request.rects[1].right, request.rects[1].top, request.rects[1].bottom, c, 0);
                    float blinkScore = Blink.predictEye(eye_l, eye_r);
                    eye_l.recycle();
                    eye_r.recycle();
                    if (request.index < blinkResults.length && request.index >= 0) {
                        // Same rule as the readback path: score above 0.5 and more than 5
                        // consecutive detected frames.
                        blinkResults[request.index] = blinkScore > 0.5 && detectedFrames > 5;
                    }

                    return;
                // Posted by renderFrame in low-precision mode. Removing queued duplicates means
                // only one detection runs over the latest readback, then control falls into the
                // default return.
                case 5:
                    removeMessages(5);
                    detectFaces();
                default:
                    return;
            }
        }
    }

    public static final int MODE_LOW_PRECISION = 0;
    public static final int MAX_FACES = 3;
    public static final int POINT_COUNT = 95;
    public static final String LOG_TAG = "aw_StickerRenderSDK";
    /**
     * Per face slot, 95 landmark points copied in place by updateFaces and passed to the session
     * by drawSticker.
     */
    private PointF[][] landmarks = (PointF[][])null;
    private Context context;
    /**
     * Per face slot roll, pitch and yaw in degrees, in that order, from the 3D fit in updateFaces.
     */
    private double[][] eulerAngles = new double[3][3];
    private FaceuEffectDrawer session = null;
    private int width;
    private int height;
    private int outWidth;
    private int outHeight;
    /**
     * Index 0 is the working target where the camera image and effects are drawn (setTextureIds);
     * index 1 is the final output (setOutputTarget).
     */
    private int[] fboIds = new int[2];
    private int[] textureIds = new int[2];
    private GlStickerRenderer glRenderer;
    private float[] mvpMatrix = new float[16];
    private int rotation;
    /**
     * True: faces come from GPU readback inside drawSticker. False: faces come from YUV frames
     * given to pushFrame.
     */
    boolean previewMode = true;
    private boolean trackingEnabled = true;
    private int cameraFacing;
    private HandlerThread detectThread;
    private DetectHandler previewHandler;
    private Object detectLock = new Object();
    private HandlerThread eyeThread;
    private DetectHandler eyeHandler;
    /**
     * Per-slot ready flags, written by the detecting thread and read by drawSticker. Drawing stops
     * at the first slot that is not ready.
     */
    private AtomicBoolean[] faceReady = new AtomicBoolean[3];
    private boolean[] eyeOpen = new boolean[3];
    /**
     * Written on the eye thread, read on the GL thread for each slot.
     */
    private boolean[] blinkResults = new boolean[3];
    boolean paused = false;
    /**
     * Static, so every instance shares the last path given to loadModel or setModelPath;
     * updateFaces only raises face-exists events when it is non-null.
     */
    private static String modelPath;
    private StickerListener faceListener;
    /**
     * Consecutive updates without faces, counted toward the face-lost event in updateFaces.
     */
    private int missingFrames = 0;
    private boolean faceMissing;
    /**
     * Consecutive updates with faces; blinks count only once it is above 5.
     */
    private int detectedFrames = 0;
    /**
     * -1 means no readback texture yet; setupBuffers creates one and releaseTextures resets it.
     */
    private int textureId = -1;
    /**
     * Readback size: [0] is the width (outputSize), [1] the height scaled to the surface aspect.
     */
    private int[] frameSize = new int[2];
    private int framebufferId = -1;
    private int mode;
    private int outputSize = 2;
    private Rect landscapeRect;
    private Rect portraitRect;
    private final float[] texMatrix = new float[16];
    /**
     * Holds the RGBA readback and doubles as the lock between glReadPixels and the YUV conversion
     * in detectFaces.
     */
    private ByteBuffer pixelBuffer;
    /**
     * Both are width*height*2 bytes, allocated by startPreviewDetection and cleared by
     * stopPreviewDetection. pendingFrame also serves as the lock between pushFrame and the poll.
     */
    private byte[] pendingFrame = (byte[])null;
    private byte[] currentFrame = (byte[])null;
    private boolean frameReady = false;
    private int frameCountdown = 12;
    private boolean previewRunning = false;
    /**
     * One point array reused by every transformPoints call and installed as the transformed face's
     * point array.
     */
    private PointF[] cachedPoints;

    /**
     * The mode sets the readback width: 0 gives 96, 1 gives 132, 2 gives 240, and case 2 falls
     * into the empty default. Only mode 0 starts the detect thread here, because renderFrame in
     * that mode posts message 5 to it. The eye thread is always started.
     */
    public FaceStickerRenderer(final Context context, final int mode) {
        this.context = context;
        this.mode = mode;
        switch(mode) {
            case MODE_LOW_PRECISION:
                this.outputSize = 96;
                if (this.detectThread == null) {
                    this.detectThread = new HandlerThread("LOW_PRECISION Detect Handler Thread");
                    this.detectThread.start();
                }

                if (this.previewHandler == null) {
                    this.previewHandler = new DetectHandler(this.detectThread.getLooper());
                }
                break;
            case 1:
                this.outputSize = 132;
                break;
            case 2:
                this.outputSize = 240;
            default:
        }

        // Points are preallocated so updateFaces can copy into them without allocating per frame.
        this.landmarks = new PointF[3][95];

        for(int index = 0; index < 3; ++index) {
            this.faceReady[index] = new AtomicBoolean(false);
            this.landmarks[index] = new PointF[95];

            for(int point_id = 0; point_id < 95; ++point_id) {
                this.landmarks[index][point_id] = new PointF();
            }
        }

        this.eyeThread = new HandlerThread("eye predict");
        this.eyeThread.start();
        this.eyeHandler = new DetectHandler(this.eyeThread.getLooper());
    }

    private int resetSession() {
        if (this.session != null) {
            this.session.reset();
        }

        return 0;
    }

    /**
     * Compares the readback aspect frameSize[1]/frameSize[0] with width/height, with a tolerance
     * of 0.05, and frees the old texture on a mismatch so setupBuffers rebuilds it. For 1280x720
     * and a 170x96 readback, 1.777 against 1.771 counts as unchanged.
     */
    private boolean isSizeChanged() {
        float ratio = 1.0F * (float)this.frameSize[1] / (float)this.frameSize[0];
        float surfaceRatio = 1.0F * (float)this.width / (float)this.height;

        if (Math.abs(surfaceRatio - ratio) > 0.05) {
            this.releaseTextures();
            return true;
        }
        return false;
    }

    /**
     * Must run with the GL context current. Resetting textureId to -1 makes the next setupBuffers
     * allocate again.
     */
    private void releaseTextures() {
        if (this.textureId != -1) {
            GLES20.glDeleteFramebuffers(1, new int[]{this.framebufferId}, 0);
            GLES20.glDeleteTextures(1, new int[]{this.textureId}, 0);
            this.textureId = -1;
        }
    }

    /**
     * Converts the RGBA readback to YUV under the pixelBuffer lock, rotates it 270 degrees
     * (mirrored for the front camera), and runs the detector with width and height swapped to fit
     * the rotated image. Runs on the GL thread in modes 1 and 2 and on the detect thread in mode
     * 0.
     */
    private void detectFaces() {
        FaceInfo[] faces;
        byte[] data;

        synchronized (this.pixelBuffer) {
            data = YuvEncodeJni.getInstance().Argb2Yuv(this.pixelBuffer.array(), this.frameSize[0], this.frameSize[1], this.frameSize[0] * 4, 17);
        }
        data = YuvEncodeJni.getInstance().RotateYuv(data, 17, this.frameSize[0], this.frameSize[1], 270, true, (this.cameraFacing == 1));
        synchronized (this.detectLock) {
            faces = FaceDetectApi.faceDetectYUV(data, this.frameSize[1], this.frameSize[0], this.rotation);
        }

        if (faces != null && faces.length != 0) {
            // Drops readback-path eye crops still queued for older frames.
            if (this.eyeHandler != null) this.eyeHandler.removeMessages(2);
            ArrayList<FaceInfo> tmpFaces = new ArrayList<>();
            Rect range = (this.rotation % 2 == 0) ? this.landscapeRect : this.portraitRect;
            this.sortFacesByWidth(faces);
            int c = 0;

            for(int i = 0; i < faces.length && i < MAX_FACES; ++i) {
                if (range.contains(faces[i].getFaceRect())
                        && this.eyeHandler != null) {
                    // The eye thread gets its own clone of the readback, since the next
                    // renderFrame overwrites pixelBuffer.
                    this.eyeHandler.obtainMessage(2, this.frameSize[0], this.frameSize[1], new DetectRequest(c, this.pixelBuffer.array().clone(), this.getEyeRects(faces[i]))).sendToTarget();
                }

                FaceInfo face = faces[i];
                int facing = this.cameraFacing;
                int rot = this.rotation;
                int w = this.width;
                int h = this.height;
                // Scales detector coordinates from readback size up to the surface. With height
                // 720 and outputSize 96 the ratio is 7.5, so a coordinate of 10 becomes about 75.
                this.transformPoints(face, facing, rot, w, h, h * 1.0f / outputSize);
                tmpFaces.add(faces[i]);
                ++c;
            }

            faces = new FaceInfo[tmpFaces.size()];
            tmpFaces.toArray(faces);
            tmpFaces.clear();
        }

        this.updateFaces(faces);
    }

    /**
     * While paused, drawSticker skips readback, pushFrame ignores frames and reinitDetector does
     * nothing.
     */
    public void setPaused(boolean isPaused) {
        this.paused = isPaused;
    }

    /**
     * The flag is also given to the session's constructor, so it applies to sessions created
     * later.
     */
    public synchronized void setTrackingEnabled(boolean b) {
        this.trackingEnabled = b;

        if (this.session != null) {
            this.session.setMirror(b);
        }

    }

    /**
     * Teardown order: reset and drop the session, stop and join the detect thread, delete the
     * readback texture (needs the GL context), clear and join the eye thread, then free the
     * renderer. Being synchronized, it cannot overlap drawSticker or pushFrame.
     */
    public synchronized void release() {
        resetSession();
        closeSession();
        stopPreviewDetection();
        releaseTextures();

        if (this.eyeHandler != null) {
            this.eyeHandler.removeMessages(2);
            this.eyeHandler.removeMessages(3);
            this.eyeHandler = null;
        }

        if (this.eyeThread != null) {
            // quitSafely lets messages already due run before the looper stops, and join waits for
            // that.
            this.eyeThread.quitSafely();

            try {
                this.eyeThread.join();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            this.eyeThread = null;
        }

        if (this.glRenderer != null) {
            this.glRenderer.release();
            this.glRenderer = null;
        }

    }

    public int closeSession() {
        if (this.session != null) {
            this.session.release();
            this.session = null;
        }

        return 0;
    }

    /**
     * Does nothing if polling is already running. Buffers are sized from width and height, so
     * setSize must come first. The range rects use frame coordinates and the first message 1
     * starts the self-reposting poll loop.
     */
    public synchronized void startPreviewDetection() {
        if (this.previewRunning) {
            return;
        }
        this.previewRunning = true;
        this.frameCountdown = 12;

        try {
            pendingFrame = new byte[height * width * 2];
            currentFrame = new byte[height * width * 2];
        } catch (OutOfMemoryError err) {
            err.printStackTrace();
            Log.e("aw_StickerRenderSDK", "startPreviewDetection new byte error : " + err.toString());
            return;
        }
        landscapeRect = new Rect(0, 0, width, height);
        portraitRect = new Rect(0, 0, height, width);
        if (this.detectThread == null) {
            this.detectThread = new HandlerThread("Preview Detect Handler Thread");
            this.detectThread.start();
        }

        if (this.previewHandler == null) {
            this.previewHandler = new DetectHandler(this.detectThread.getLooper());
        }

        this.previewHandler.obtainMessage(1).sendToTarget();
    }

    /**
     * Removes queued polls, joins the detect thread and drops the buffers. With previewHandler
     * null, submitFaces does nothing and handleMessage stops reposting.
     */
    public synchronized void stopPreviewDetection() {
        this.previewRunning = false;
        if (this.previewHandler != null) {
            this.previewHandler.removeMessages(1);
        }

        if (this.detectThread != null) {
            this.detectThread.quitSafely();

            try {
                this.detectThread.join();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            this.detectThread = null;
        }

        this.previewHandler = null;
        this.pendingFrame = (byte[])null;
        this.currentFrame = (byte[])null;
    }

    /**
     * Orders only the first three entries by face width, narrowest first. For widths [30,20,10]:
     * i=0 swaps to [20,30,10], then [10,30,20]; i=1, j=2 swaps to [10,20,30]. Entries past index 2
     * are never compared, so a narrower face there is not pulled forward.
     */
    private void sortFacesByWidth(FaceInfo[] faces) {
        if (faces.length > 1) {
            for(int i = 0; i < faces.length - 1 && i < MAX_FACES - 1; ++i) {
                for(int j = 1; j < faces.length && j < MAX_FACES; ++j) {
                    if (faces[i].getFaceRect().width() > faces[j].getFaceRect().width()) {
                        FaceInfo tmp = faces[i];
                        faces[i] = faces[j];
                        faces[j] = tmp;
                    }
                }
            }
        }

    }

    /**
     * Redraws the given texture into the small readback framebuffer using texMatrix, copies it
     * into pixelBuffer and restores the default framebuffer before detection. It does nothing
     * until setupBuffers has created pixelBuffer.
     */
    private void renderFrame(int texture) {
        if (this.pixelBuffer == null) {
            return;
        }

        if (this.glRenderer == null) {
            this.glRenderer = new GlStickerRenderer();
            this.glRenderer.init();
        }

        GLES20.glBindFramebuffer(36160, this.framebufferId);
        GLES20.glClearColor(0.0F, 0.0F, 0.0F, 1.0F);
        GLES20.glClear(16384);
        GLES20.glViewport(0, 0, this.frameSize[0], this.frameSize[1]);
        this.glRenderer.draw(texture, this.texMatrix);
        synchronized (this.pixelBuffer) {
            this.pixelBuffer.position(0);
            // RGBA unsigned-byte readback fills frameSize[0]*frameSize[1]*4 bytes, the size
            // pixelBuffer was allocated with.
            GLES30.glReadPixels(0, 0, this.frameSize[0], this.frameSize[1], 6408, 5121, this.pixelBuffer);
        }
        GLES20.glBindFramebuffer(36160, 0);
        // Low-precision mode hands detection to the detect thread so the GL thread does not wait;
        // the other modes detect inline on the GL thread.
        if (this.mode == MODE_LOW_PRECISION) {
            if (this.previewHandler != null) this.previewHandler.sendEmptyMessage(5);
        } else {
            this.detectFaces();
        }

    }

    /**
     * Has no effect and always returns 0.
     */
    private int noopInit() {
        return 0;
    }

    /**
     * An empty path gives -1; otherwise the result is initEffect's code. A nonzero code releases
     * and drops the session, so a non-null session has initialized.
     */
    private int createSession(String modelPath) {
        if (TextUtils.isEmpty(modelPath)) {
            return -1;
        } else {
            if (this.session == null) {
                this.session = new FaceuEffectDrawer(this.context, this.faceListener, this.trackingEnabled);
            }

            int ret = this.session.initEffect(modelPath);
            if (ret != 0) {
                this.session.release();
                this.session = null;
            }
            return ret;
        }
    }

    /**
     * Rebuilds the native detector from the packaged model. It is skipped while paused or when
     * DetectorSupport reports no model.
     */
    public void reinitDetector() {
        if (!this.paused) {
            if (DetectorSupport.isModelAvailable(context)) {
                FaceDetectApi.faceDetectDestroy();
                FaceDetectApi.faceDetectInit(DetectorSupport.getDetectModel(this.context), 3);
            }
        }
    }

    /**
     * The reinit runs under detectLock so no detection call overlaps it. Turning preview on
     * switches the range rects to readback size with swapped axes to match the rotated detector
     * input, and stops YUV polling except in mode 0, whose detect thread also serves message 5.
     * Turning it off starts polling.
     */
    public void setPreviewMode(boolean enabled) {
        if (this.previewMode != enabled) {
            synchronized (this.detectLock) {
                this.reinitDetector();
                this.previewMode = enabled;
            }
            if (enabled) {
                this.landscapeRect = new Rect(0, 0, this.frameSize[1], this.frameSize[0]);
                this.portraitRect = new Rect(0, 0, this.frameSize[0], this.frameSize[1]);
                if (this.mode != MODE_LOW_PRECISION) {
                    this.stopPreviewDetection();
                }
            } else {
                this.startPreviewDetection();
            }
        }
    }

    /**
     * Reloads the statically stored path, which also rebuilds the session.
     */
    public void reloadModel() {
        this.noopInit();
        this.loadModel(modelPath);
    }

    /**
     * Must run before prepareBuffers and startPreviewDetection, which size buffers and rects from
     * these values.
     */
    public void setSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    /**
     * Needs the GL context current: it creates the renderer and readback buffers, then either
     * starts YUV polling or sets the range rects for readback detection.
     */
    public void prepareBuffers() {
        if (this.glRenderer == null) {
            this.glRenderer = new GlStickerRenderer();
            this.glRenderer.init();
        }
        this.setupBuffers(this.width, this.height);
        if (!this.previewMode) {
            this.startPreviewDetection();
        } else {
            this.landscapeRect = new Rect(0, 0, this.frameSize[1], this.frameSize[0]);
            this.portraitRect = new Rect(0, 0, this.frameSize[0], this.frameSize[1]);
        }
    }

    public void setRotation(int rotation) {
        this.rotation = rotation;
    }

    public static String getModelPath() {
        return modelPath;
    }

    public static void setModelPath(String modelPath) {
        FaceStickerRenderer.modelPath = modelPath;
    }

    private void allocateTexture(int tex, int target, int width, int height) {
        GLES20.glBindTexture(target, tex);
        // Allocates RGB unsigned-byte storage without data, to serve as a render target.
        GLES20.glTexImage2D(target, 0, 6407, width, height, 0, 6407, 5121, (Buffer)null);
    }

    /**
     * Attaches the texture as the color attachment of a new framebuffer and unbinds it before
     * returning the id.
     */
    private int createFramebuffer(int texture) {
        int[] ids = new int[1];
        GLES20.glGenFramebuffers(1, ids, 0);
        GLES20.glBindFramebuffer(36160, ids[0]);
        GLES20.glFramebufferTexture2D(36160, 36064, 3553, texture, 0);
        GLES20.glBindFramebuffer(36160, 0);
        return ids[0];
    }

    /**
     * Builds the readback target only when none exists or the aspect changed. Height is outputSize
     * times width/height, rounded up to even: 1000x720 with outputSize 96 gives 133.3, so 133,
     * then 134. The buffer holds 4 bytes per pixel.
     */
    private void setupBuffers(int originWidth, int originHeight) {
        if (this.textureId == -1 || this.isSizeChanged()) {
            int targetWidth = this.outputSize;
            int targetHeight = (int)(1.0F * (float)originWidth / (float)originHeight * (float)this.outputSize);
            if (targetHeight % 2 != 0) {
                ++targetHeight;
            }
            this.textureId = this.createTexture(3553);
            this.frameSize[0] = targetWidth;
            this.frameSize[1] = targetHeight;
            this.allocateTexture(this.textureId, 3553, this.frameSize[0], this.frameSize[1]);
            this.framebufferId = this.createFramebuffer(this.textureId);
            this.pixelBuffer = ByteBuffer.allocateDirect(this.frameSize[0] * 4 * this.frameSize[1]).order(ByteOrder.nativeOrder());
            Matrix.setIdentityM(this.texMatrix, 0);
            // The vertical flip cancels the bottom-row-first order glReadPixels returns, so the
            // readback rows are top-down.
            Matrix.scaleM(this.texMatrix, 0, 1.0F, -1.0F, 1.0F);
        }

    }

    /**
     * Working target: the camera image and sticker effects are drawn here before the final copy.
     */
    public void setTextureIds(int outId, int virId) {
        this.fboIds[0] = outId;
        this.textureIds[0] = virId;
    }

    /**
     * Final target and its viewport size, used by the second pass in drawSticker.
     */
    public void setOutputTarget(int outputId, int virId, int outW, int outH) {
        this.fboIds[1] = outputId;
        this.textureIds[1] = virId;
        this.outWidth = outW;
        this.outHeight = outH;
    }

    /**
     * Without an enabled session the input texture is returned untouched. Otherwise the camera
     * texture is drawn into the working target with flips and rotation, read back for detection in
     * preview mode, overlaid by the session for each ready face, and copied to the output target
     * with the inverse transform. The returned texture is textureIds[1].
     */
    public synchronized int drawSticker(int textureId, int rotation, boolean flipv, boolean fliph) {
        if (this.glRenderer == null) {
            this.glRenderer = new GlStickerRenderer();
            this.glRenderer.init();
        }
        if (this.session != null && this.session.isEnabled()) {
            GLES20.glBindFramebuffer(36160, this.fboIds[0]);
            // Width and height are swapped for the working target's viewport; the same swapped
            // size is given to the session below.
            GLES20.glViewport(0, 0, this.height, this.width);
            Matrix.setIdentityM(this.mvpMatrix, 0);
            Matrix.scaleM(this.mvpMatrix, 0, flipv ? -1.0F : 1.0F, fliph ? -1.0F : 1.0F, 1.0F);
            switch(rotation) {
                case 0:
                    Matrix.rotateM(this.mvpMatrix, 0, 180.0F, 0.0F, 0.0F, 1.0F);
                    break;
                case 1:
                    Matrix.rotateM(this.mvpMatrix, 0, 90.0F, 0.0F, 0.0F, 1.0F);
                    break;
                case 2:
                default:
                    break;
                case 3:
                    Matrix.rotateM(this.mvpMatrix, 0, -90.0F, 0.0F, 0.0F, 1.0F);
            }

            this.glRenderer.draw(textureId, this.mvpMatrix);
            // Readback and detection come from the working texture, which at this point holds only
            // the oriented camera image.
            if (this.previewMode && !this.paused) {
                this.renderFrame(this.textureIds[0]);
            }

            GLES20.glViewport(0, 0, this.height, this.width);
            GLES20.glBindFramebuffer(36160, this.fboIds[0]);
            this.session.clearFaceData();

            // Slots are taken in order and the loop ends at the first one not ready, so a later
            // ready slot is skipped. The rotation parameter sets the matrices, while the session
            // gets the rotation field.
            for(int i = 0; i < this.landmarks.length && this.faceReady[i].get(); ++i) {
                this.session.processFrame(this.landmarks[i], this.height, this.width, this.height, this.width, this.rotation, this.eulerAngles[i], this.cameraFacing, i, this.eyeOpen[i], this.blinkResults[i]);
            }

            GLES20.glBindFramebuffer(36160, this.fboIds[1]);
            GLES20.glViewport(0, 0, this.outWidth, this.outHeight);
            Matrix.setIdentityM(this.mvpMatrix, 0);
            switch(rotation) {
                case 0:
                    Matrix.rotateM(this.mvpMatrix, 0, -180.0F, 0.0F, 0.0F, 1.0F);
                    break;
                case 1:
                    Matrix.rotateM(this.mvpMatrix, 0, -90.0F, 0.0F, 0.0F, 1.0F);
                    break;
                case 2:
                default:
                    break;
                case 3:
                    Matrix.rotateM(this.mvpMatrix, 0, 90.0F, 0.0F, 0.0F, 1.0F);
            }

            // This pass applies the rotation first and the flips after, the reverse of the first
            // pass. Since each flip is its own inverse, the result undoes the first pass's
            // transform.
            Matrix.scaleM(this.mvpMatrix, 0, flipv ? -1.0F : 1.0F, fliph ? -1.0F : 1.0F, 1.0F);
            this.glRenderer.draw(this.textureIds[0], this.mvpMatrix);
            return this.textureIds[1];
        } else {
            return textureId;
        }
    }

    /**
     * Creates a 2D texture with linear filtering and edge clamping on both axes, bound on return.
     */
    private int createTexture(int textureTarget) {
        int[] ids = new int[1];
        GLES20.glGenTextures(1, ids, 0);
        GLES20.glBindTexture(textureTarget, ids[0]);
        GLES20.glTexParameterf(textureTarget, 10241, 9729.0F);
        GLES20.glTexParameterf(textureTarget, 10240, 9729.0F);
        GLES20.glTexParameteri(textureTarget, 10242, 33071);
        GLES20.glTexParameteri(textureTarget, 10243, 33071);
        return ids[0];
    }

    /**
     * With faces: counts the frame, reports a returning face, fits pose and fills each of the
     * three slots, marking a slot not ready when it has no points or fails the pose limits.
     * Without faces: clears all slots and blink state and, after 21 empty calls in a row, resets
     * tracking and reports the face as lost. Events fire only when modelPath is non-null.
     */
    public void updateFaces(FaceInfo[] faces) {
        if (faces != null && faces.length != 0) {
            this.missingFrames = 0;
            ++this.detectedFrames;
            if (modelPath != null && this.faceMissing) {
                this.faceMissing = false;
                if (this.faceListener != null) {
                    this.faceListener.onFaceExists(true);
                }
            }

            // Sorts again after the transforms so the slot order matches the width order.
            this.sortFacesByWidth(faces);

            for(int i = 0; i < 3; ++i) {
                if (i < faces.length) {
                    this.faceReady[i].set(true);
                    // Fits a 3D head model to the raw points, then reads roll, pitch and yaw back,
                    // converting radians to degrees.
                    Aw3dApi.AW3DFitting(this.width, this.height, faces[i].points);
                    this.eulerAngles[i][0] = Math.toDegrees((double)Aw3dApi.AW3DRoll());
                    this.eulerAngles[i][1] = Math.toDegrees((double)Aw3dApi.AW3DPitch());
                    this.eulerAngles[i][2] = Math.toDegrees((double)Aw3dApi.AW3DYaw());
                    PointF[] points = faces[i].getPointsArray();
                    if (points == null) {
                        this.faceReady[i].set(false);
                    } else {
                        this.eyeOpen[i] = this.isEyeOpen(points);

                        for(int p = 0; p < points.length && p < POINT_COUNT; ++p) {
                            this.landmarks[i][p].set(points[p]);
                        }

                        // Rotations 1 and 3 only use the side-face check below; 0 and 2 use the tighter one after it
                        switch (this.rotation) {
                            case 0:
                            case 2:
                                break;
                            case 1:
                            case 3:
                                boolean cond;
                                // Front camera: rejected when |pitch| is below the up-down limit.
                                // Back camera: rejected when |pitch| is above the left-right
                                // limit. Both reject when |roll| is above the left-right limit.
                                if (cameraFacing == 1) {
                                    cond = Math.abs(eulerAngles[i][1]) < StickerManager.getSideFaceUD();
                                } else {
                                    cond = Math.abs(eulerAngles[i][1]) > StickerManager.getSideFaceLR();
                                }
                                if (Math.abs(eulerAngles[i][0]) > StickerManager.getSideFaceLR()
                                        || cond) {
                                    this.faceReady[i].set(false);
                                }
                                continue;
                            default:
                                continue;
                        }

                        // Rotations 0 and 2 use limits 10 degrees tighter: with a left-right limit
                        // of 40, a front-camera roll above 30 already clears the slot.
                        if (this.cameraFacing == 1) {
                            if (Math.abs(this.eulerAngles[i][0]) > (double)(StickerManager.getSideFaceLR() - 10) || Math.abs(this.eulerAngles[i][1]) < (double)(StickerManager.getSideFaceUD() - 10)) {
                                this.faceReady[i].set(false);
                            }
                        } else if (Math.abs(this.eulerAngles[i][1]) > (double)(StickerManager.getSideFaceLR() - 10) || Math.abs(this.eulerAngles[i][0]) > (double)(StickerManager.getSideFaceLR())) {
                            this.faceReady[i].set(false);
                        }
                    }
                } else {
                    this.faceReady[i].set(false);
                }
            }
        } else {
            this.detectedFrames = 0;

            for(int i = 0; i < 3; ++i) {
                this.faceReady[i].set(false);
                this.blinkResults[i] = false;
                this.eyeOpen[i] = false;
            }

            if (modelPath != null && !this.faceMissing) {
                // missingFrames climbs from 0 to 20 over 20 empty calls, so the 21st consecutive
                // empty call fires the event and starts the count again.
                if (this.missingFrames >= 20) {
                    this.missingFrames = 0;
                    this.faceMissing = true;
                    if (this.session != null) {
                        this.session.resetTracking();
                    }

                    if (this.faceListener != null) {
                        this.faceListener.onFaceExists(false);
                    }
                } else {
                    ++this.missingFrames;
                }
            }
        }

    }

    /**
     * Ratio of the distance between points 93 and 89 to the distance between points 91 and 87;
     * above 0.5 counts as open, so 6 over 10 is open. A zero denominator gives infinity (open), or
     * NaN (closed) when both are zero.
     */
    private boolean isEyeOpen(PointF[] points) {
        double eyeLen = this.distance(points[93], points[89]);
        double eyeWid = this.distance(points[91], points[87]);
        double resulr = eyeLen / eyeWid;
        return resulr > 0.5;
    }

    private double distance(PointF pt1, PointF pt2) {
        return Math.sqrt((pt2.y - pt1.y) * (pt2.y - pt1.y) + (pt2.x - pt1.x) * (pt2.x - pt1.x));
    }

    /**
     * Releases any current session and stores the path statically even when it is invalid. Returns
     * -1 for a null or missing file, otherwise createSession's result.
     */
    public synchronized int loadModel(String modelPath) {
        if (this.session != null) {
            this.session.release();
        }

        this.session = null;
        setModelPath(modelPath);
        return modelPath != null && (new File(modelPath)).exists() ? this.createSession(modelPath) : -1;
    }

    public void setCameraFacing(int i) {
        this.cameraFacing = i;
    }

    /**
     * Also passed to sessions created later through createSession.
     */
    public synchronized void setListener(StickerListener listener) {
        this.faceListener = listener;
        if (this.session != null) {
            this.session.setListener(listener);
        }

    }

    /**
     * Maps detector landmarks into render coordinates for each sensor rotation and camera facing,
     * scaled by resizeRatio, and installs cachedPoints as the face's points. Callers pass width as
     * mHeight and height as mWidth. Rotations 0 and 2 also swap axes scaled by mHeight/mWidth.
     * With 1280 and 720, a back-camera point (100,50) at rotation 2 becomes x=1280-50*1.78=1191,
     * y=100/1.78=56.
     */
    private void transformPoints(FaceInfo mFaceInfo, int cameraFacing, int sensorDegrees, int mHeight, int mWidth, float resizeRatio) {
        PointF[] points = mFaceInfo.getPointsArray();
        if (points == null) {
            return;
        }
        if(null == cachedPoints){
            // Sized from the first face seen; later calls reuse the same array and PointF objects.
            cachedPoints = new PointF[points.length];
        }
        synchronized(cachedPoints){

            if (points != null && cachedPoints.length != 0) {
                int i;
                // Rotation 3 mirrors x and, for the back camera, y as well; rotation 1 keeps x and
                // mirrors y only for the front camera.
                if (sensorDegrees == 3) {
                    if (cameraFacing == 0) {
                        for(i = 0; i < points.length; ++i) {
                            if(null == cachedPoints[i]){
                                cachedPoints[i] = new PointF();
                            }

                            cachedPoints[i].x = (float)mWidth - points[i].x * resizeRatio;
                            cachedPoints[i].y = (float)mHeight - points[i].y * resizeRatio;
                        }

                        mFaceInfo.setPointsArray(cachedPoints);
                    } else {
                        for(i = 0; i < points.length; ++i) {
                            if(null == cachedPoints[i]){
                                cachedPoints[i] = new PointF();
                            }
                            cachedPoints[i].x = (float)mWidth - points[i].x * resizeRatio;
                            cachedPoints[i].y = points[i].y * resizeRatio;
                        }

                        mFaceInfo.setPointsArray(cachedPoints);
                    }
                } else if (sensorDegrees == 1) {
                    if (cameraFacing == 0) {
                        for(i = 0; i < points.length; ++i) {
                            if(null == cachedPoints[i]){
                                cachedPoints[i] = new PointF();
                            }

                            cachedPoints[i].x = points[i].x * resizeRatio;
                            cachedPoints[i].y = points[i].y * resizeRatio;
                        }

                        mFaceInfo.setPointsArray(cachedPoints);
                    } else {
                        for(i = 0; i < points.length; ++i) {
                            if(null == cachedPoints[i]){
                                cachedPoints[i] = new PointF();
                            }

                            cachedPoints[i].x = points[i].x * resizeRatio;
                            cachedPoints[i].y = (float)mHeight - points[i].y * resizeRatio;
                        }

                        mFaceInfo.setPointsArray(cachedPoints);
                    }
                } else if (sensorDegrees == 2) {
                    float heightRatio;
                    if (cameraFacing == 0) {
                        heightRatio = 1.0F * (float)mHeight / (float)mWidth;

                        for(i = 0; i < points.length; ++i) {
                            if(null == cachedPoints[i]){
                                cachedPoints[i] = new PointF();
                            }

                            cachedPoints[i].x = (float)mHeight - points[i].y * heightRatio * resizeRatio;
                            cachedPoints[i].y = points[i].x / heightRatio * resizeRatio;
                        }

                        mFaceInfo.setPointsArray(cachedPoints);
                    } else {
                        heightRatio = 1.0F * (float)mHeight / (float)mWidth;

                        for(i = 0; i < points.length; ++i) {
                            if(null == cachedPoints[i]){
                                cachedPoints[i] = new PointF();
                            }

                            cachedPoints[i].x = (float)mHeight - points[i].y * heightRatio * resizeRatio;
                            cachedPoints[i].y = (float)mWidth - points[i].x / heightRatio * resizeRatio;
                        }

                        mFaceInfo.setPointsArray(cachedPoints);
                    }
                } else if (sensorDegrees == 0) {
                    float heightRatio;
                    if (cameraFacing == 0) {
                        heightRatio = 1.0F * (float)mHeight / (float)mWidth;

                        for(i = 0; i < points.length; ++i) {
                            if(null == cachedPoints[i]){
                                cachedPoints[i] = new PointF();
                            }

                            cachedPoints[i].x = points[i].y * heightRatio * resizeRatio;
                            cachedPoints[i].y = (float)mWidth - points[i].x / heightRatio * resizeRatio;
                        }

                        mFaceInfo.setPointsArray(cachedPoints);
                    } else {
                        heightRatio = 1.0F * (float)mHeight / (float)mWidth;

                        for(i = 0; i < points.length; ++i) {
                            if(null == cachedPoints[i]){
                                cachedPoints[i] = new PointF();
                            }

                            cachedPoints[i].x = points[i].y * heightRatio * resizeRatio;
                            cachedPoints[i].y = points[i].x / heightRatio * resizeRatio;
                        }

                        mFaceInfo.setPointsArray(cachedPoints);
                    }
                }

            }
        }
    }

    /**
     * Frames are taken only while not paused, not in preview mode and while polling runs.
     * System.arraycopy checks bounds before copying, so a frame longer than the buffer is dropped
     * whole and frameReady keeps its value.
     */
    public synchronized void pushFrame(byte[] frame) {
        if (!this.paused && !this.previewMode && this.previewRunning) {
            synchronized (this.pendingFrame) {
                if (frame != null) {
                    try {
                        System.arraycopy(frame, 0, this.pendingFrame, 0, frame.length);
                        this.frameReady = true;
                    } catch (ArrayIndexOutOfBoundsException e) {
                        ;
                    }
                }
            }
        }
    }

    /**
     * Injects outside detections, skipping warm-up and the native detector. Coordinates are scaled
     * from the detector frame's short side to this.height: a 360x640 detection with height 720
     * gets a factor of 2. The faces are handled on the detect thread as message 4.
     */
    public synchronized void submitFaces(FaceInfo[] faces, int detectWidth, int detectHeight) {
        if (this.previewHandler != null) {
            this.frameCountdown = 0;
            int targetWidth = detectWidth < detectHeight ? detectWidth : detectHeight;
            if (targetWidth != this.height && faces != null && faces.length > 0) {
                float scale = 1.0f * this.height / targetWidth;

                for(FaceInfo faceInfo : faces) {
                    Rect rect = faceInfo.getFaceRect();
                    float[] points = faceInfo.points;
                    rect.left = (int)(rect.left * scale);
                    rect.right = (int)(rect.right * scale);
                    rect.top = (int)(rect.top * scale);
                    rect.bottom = (int)(rect.bottom * scale);

                    for(int p = 0; p < points.length; ++p) {
                        points[p] *= scale;
                    }
                }
            }

            android.os.Message msg = new android.os.Message();
            msg.what = 4;
            msg.obj = faces;
            this.previewHandler.sendMessage(msg);
        }
    }

    /**
     * Builds a box around landmarks 39 to 50 and another around 51 to 62. Points are stored as
     * interleaved x,y floats, and each running min and max starts at 0, which is replaced by the
     * first value. Each box is padded by a tenth of the face width: width 200 and x from 100 to
     * 140 give left 80, right 160.
     */
    public Rect[] getEyeRects(FaceInfo faceInfo) {
        float min_x = 0.0F;
        float min_y = 0.0F;
        float max_x = 0.0F;
        float max_y = 0.0F;
        int i;
        for(i = 39; i < 51; ++i) {
            if (min_x == 0.0F || min_x > faceInfo.points[i * 2]) {
                min_x = faceInfo.points[i * 2];
            }

            if (min_y == 0.0F || min_y > faceInfo.points[i * 2 + 1]) {
                min_y = faceInfo.points[i * 2 + 1];
            }

            if (max_x == 0.0F || max_x < faceInfo.points[i * 2]) {
                max_x = faceInfo.points[i * 2];
            }

            if (max_y == 0.0F || max_y < faceInfo.points[i * 2 + 1]) {
                max_y = faceInfo.points[i * 2 + 1];
            }
        }

        Rect[] eyeRects = new Rect[]{new Rect(), new Rect()};
        float margin = (float)faceInfo.getFaceRect().width() / 10.0F;
        eyeRects[0].top = (int)(min_y - margin);
        eyeRects[0].bottom = (int)(max_y + margin);
        eyeRects[0].left = (int)(min_x - margin);
        eyeRects[0].right = (int)(max_x + margin);
        min_x = 0.0F;
        min_y = 0.0F;
        max_x = 0.0F;
        max_y = 0.0F;

        for(i = 51; i < 63; ++i) {
            if (min_x == 0.0F || min_x > faceInfo.points[i * 2]) {
                min_x = faceInfo.points[i * 2];
            }

            if (min_y == 0.0F || min_y > faceInfo.points[i * 2 + 1]) {
                min_y = faceInfo.points[i * 2 + 1];
            }

            if (max_x == 0.0F || max_x < faceInfo.points[i * 2]) {
                max_x = faceInfo.points[i * 2];
            }

            if (max_y == 0.0F || max_y < faceInfo.points[i * 2 + 1]) {
                max_y = faceInfo.points[i * 2 + 1];
            }
        }

        eyeRects[1].top = (int)(min_y - margin);
        eyeRects[1].bottom = (int)(max_y + margin);
        eyeRects[1].left = (int)(min_x - margin);
        eyeRects[1].right = (int)(max_x + margin);
        return eyeRects;
    }

    /**
     * For each face, fits the pose and passes the Euler angles and points to the session. Each
     * face's output feeds the next, so effects accumulate. Without faces or a session the input
     * array is returned as it came.
     */
    public synchronized byte[] processArgb(byte[] input, int width, int height, FaceInfo[] faceInfo) {
        byte[] output = input;
        if (faceInfo != null && faceInfo.length > 0 && this.session != null) {
            float[] euler = new float[3];

            for(int i = 0; i < faceInfo.length; ++i) {
                Aw3dApi.AW3DFitting(width, height, faceInfo[i].points);
                euler[0] = (float)Math.toDegrees((double)Aw3dApi.AW3DRoll());
                euler[1] = (float)Math.toDegrees((double)Aw3dApi.AW3DPitch());
                euler[2] = (float)Math.toDegrees((double)Aw3dApi.AW3DYaw());
                output = this.session.processArgbFrame(output, width, height, i, faceInfo[i].getPointsArray(), euler);
            }
        } else {
            Log.d("aw_StickerRenderSDK", "process argb : no face");
        }
        return output;
    }
}
