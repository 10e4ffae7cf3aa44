/*
 * Replaces one face in a target image with a stored source face, using landmark arrays of x,y
 * pairs. The caller first calls init, then setFacePoints or setFaceInfo, which store the source
 * face, its yaw from the Aw3dApi fitting, its size and its point-0-to-point-18 distance. swapAsync
 * or performSwap then rotates and scales the source bitmap so its pose and size match the target
 * face, and crops equally sized windows around both faces. It passes them to FaceSwapImplJni and
 * draws the result back into a copy of the target. Shape strengths, face-picking helpers and text
 * and image file helpers share the same singleton state.
 */
package com.syronix.android.faceswap;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.util.Log;

import com.aiwks.aw3d.Aw3dApi;
import com.syronix.android.faceswap.util.GeometryUtil;
import com.syronix.android.util.FaceInfo;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;

/**
 * 多人脸变身实现类
 * 实现多人脸中某一个人脸区域的变形，跟换为另一张人脸
 */
public class FaceSwapper {
    public static final String TAG;

    /**
     * Folder for debug output; performSwap writes its finished image here when DEBUG is set.
     */
    public static final String DEBUG_DIR = "/sdcard/FaceTest/";
    /**
     * Reference width: faceScale is the source face-box width divided by it and scaleFactor is the
     * target point distance divided by it, so 275 px gives 1.0.
     */
    public static final int TARGET_WIDTH = 275;
    /**
     * Default for faceSizeLimit, the widest crop kept at full size when fixedSize or MODE_TWO is
     * in force.
     */
    public static final int DEFAULT_FACE_SIZE = 215;
    /**
     * Points 0 and 18 are the pair whose distance performSwap and the face setters measure (array
     * slots 0,1 and 36,37); adjustContour pairs contour point i with point 18 - i.
     */
    public static final int ORIGIN_INDEX = 0;
    public static final int CENTER_POINT_INDEX = 18;
    /**
     * When set, performSwap saves the finished image as a JPEG in DEBUG_DIR.
     */
    public static boolean DEBUG;

    /**
     * Same values as MODE_ONE and MODE_TWO.
     */
    public static final int MODE_PRIMARY = 1;
    public static final int MODE_SECONDARY = 2;

    /**
     * Values shared by mode (performSwap accepts only 1 and 2) and by the type argument of
     * setScaleForType.
     */
    public static final int MODE_ONE = 1;
    public static final int MODE_TWO = 2;
    public static final int MODE_THREE = 3;
    public static final int MODE_FOUR = 4;

    /**
     * Starting value of blendAmount; in mode 1 performSwap switches between it and zero.
     */
    public static final float DEFAULT_BLEND_RATIO = 0.1f;

    static {
        TAG = "a";
    }

    /**
     * Stored already converted by setModelWeight; performSwap uses this field, not its own weight
     * argument.
     */
    public float modelWeight = 0.55f;
    public boolean initialized;
    /**
     * Source face: set by setFacePoints or setFaceInfo and cleared by reset; while it is null,
     * performSwap returns without work and checkInputs reports code 3.
     */
    public FaceInfo faceInfo;
    public float blendAmount = DEFAULT_BLEND_RATIO;
    /**
     * Yaw of the source face in degrees, subtracted from the target yaw to get the rotation
     * applied to the source bitmap.
     */
    public double yawDegrees;
    /**
     * Distance in source pixels between source points 0 and 18; performSwap divides the target
     * distance by it to get the source scale.
     */
    public float eyeDistance;
    /**
     * Target point distance over TARGET_WIDTH, recomputed on each swap and passed on multiplied by
     * the crop resize ratio.
     */
    public float scaleFactor = 1.0f;
    /**
     * Source face-box width over TARGET_WIDTH; it multiplies every offset in adjustContour, so
     * shape changes follow face size.
     */
    public float faceScale = 1.0f;
    /**
     * Strengths from setScaleForType: A, B and C drive the three regions of adjustContour, while
     * D, E and F are only set, reset and tested by isScaleModified here.
     */
    public float scaleA;
    public float scaleB;
    public float scaleC;
    public float scaleD;
    public float scaleE;
    public float scaleF;
    /**
     * Selects which adjustContour regions apply: 0 for all three, or 1, 2 or 3 for one;
     * setScaleForType resets it to 0.
     */
    public int regionMode;

    /**
     * Per-level multipliers read by setScaleForType; they are static and mutable, so a change
     * affects every later call on any instance.
     */
    public static float factorA =  1.5F;
    public static float factorB =  0.3F;
    public static float factorC =  0.4F;
    public static float factorD =  0.05F;
    public static float factorE =  0.05F;
    public static float factorF =  0.02F;
    /**
     * Source face-box centre as fractions of the source bitmap size, written by the face setters.
     */
    public float faceCenterX;
    public float faceCenterY;
    /**
     * Created by init and cleared by release; when it is null, performSwap still crops the target
     * region and draws it back without a swap.
     */
    public FaceSwapImplJni swapper;
    /**
     * Together with MODE_TWO, this turns on shrinking of wide crops to faceSizeLimit in
     * performSwap.
     */
    public boolean fixedSize;
    public int faceSizeLimit = DEFAULT_FACE_SIZE;
    public int mode = MODE_ONE;
    /**
     * Only recycled here, in recycle.
     */
    public Bitmap croppedFacePreview;
    /**
     * Shared instance, made lazily by getInstance and dropped by releaseInstance; both lock on the
     * class.
     */
    public static FaceSwapper instance;

    /**
     * Creation happens under the class lock, so two threads calling at once build only one
     * instance.
     */
    public static FaceSwapper getInstance() {
        synchronized (FaceSwapper.class) {
            if (instance == null) {
                instance = new FaceSwapper();
            }
        }

        return instance;
    }

    /**
     * Euclidean distance, used for every point-pair measure in this class.
     */
    private float distance(float x1, float y1, float x2, float y2) {
        //q=(x1,y1);p=(x2,y2);
        return (float) Math.sqrt((x2 - x1) * (x2 - x1) + (y2 - y1) * (y2 - y1));
    }

    /**
     * Bounding box of the first 95 points, so the array must hold at least 95. Edges are truncated
     * to int, and 0 marks an edge that is not set yet.
     */
    private Rect computeBounds(PointF[] points) {
        float top = 0.0F;
        float bottom = 0.0F;
        float left = 0.0F;
        float right = 0.0F;
        Rect r = new Rect();

        for (int i = 0; i < 95; ++i) {
            PointF item = points[i];
            if (left == 0.0F || left > item.x) {
                left = item.x;
            }
            if (top == 0.0F || top > item.y) {
                top = item.y;
            }
            if (right == 0.0F || right < item.x) {
                right = item.x;
            }
            if (bottom == 0.0F || bottom < item.y) {
                bottom = item.y;
            }
        }

        r.top = (int) top;
        r.bottom = (int) bottom;
        r.left = (int) left;
        r.right = (int) right;

        return r;
    }

    /**
     * Returns the index of the face whose box centre, as a fraction of the frame size, has the
     * smallest sum of horizontal and vertical gaps to targetCenter, which is also given as
     * fractions. Example: frame 1000x500, centre (600,250) and target {0.5,0.5} give 0.1 + 0.0 =
     * 0.1. Returns 0 for a null target or an empty list.
     */
    public int findClosestFace(FaceInfo[] faceList, int frameWidth, int frameHeight, float[] targetCenter) {
        if (targetCenter == null) {
            return 0;
        } else {
            int index = 0;
            float minDiff = 0.0F;

            for (int i = 0; i < faceList.length; ++i) {
                FaceInfo fi = faceList[i];
                float cx = fi.getFaceRect().centerX() * 1.0F / frameWidth;
                float cy = Math.abs(fi.getFaceRect().centerY() * 1.0F / frameHeight - targetCenter[1]);
                float diff = Math.abs(cx - targetCenter[0]) + cy;
                // A minDiff of 0 means no face has been scored yet, so the first face is always
                // taken.
                if (minDiff == 0.0F || diff < minDiff) {
                    minDiff = diff;
                    index = i;
                }
            }

            return index;
        }
    }

    /**
     * Same scoring as findClosestFace, using the bitmap size as the frame, but it returns the
     * FaceInfo itself, or null for an empty list.
     */
    public FaceInfo findNearestFace(FaceInfo[] faceList, Bitmap targetBitmap, float targetX, float targetY) {
        FaceInfo nearest = null;
        float minDist = 0.0F;

        for (FaceInfo fi : faceList) {
            float cx = fi.getFaceRect().centerX() * 1.0F / targetBitmap.getWidth();
            float cy = Math.abs(fi.getFaceRect().centerY() * 1.0F / targetBitmap.getHeight() - targetY);
            float dist = Math.abs(cx - targetX) + cy;
            if (minDist == 0.0F || dist < minDist) {
                minDist = dist;
                nearest = fi;
            }
        }

        return nearest;
    }

    /**
     * Stores one minus (input/2 + 0.2): input 0.5 gives 1 - 0.45 = 0.55, the default; input 0
     * gives 0.8 and input 1 gives 0.3.
     */
    public void setModelWeight(float modelWeight) {
        this.modelWeight = 1.0F - (modelWeight / 2.0F + 0.2F);
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    /**
     * Turns a slider level into one strength (types 1 to 5) or all of them (type 0 or any other
     * value). Example for type 0 at level 3: scaleA 4.5, scaleB 0.9, scaleC uses integer 3/2 = 1
     * and so gets 0.4, scaleD 0.15, scaleE 0.9, scaleF 0.94. Level 0 gives the neutral values
     * (zeros, 0.75 for scaleE and 1 for scaleF) that isScaleModified tests against.
     */
    public void setScaleForType(int type, int scaleLevel) {
        switch (type) {
            case MODE_ONE:
                this.scaleA = scaleLevel * factorA;
                break;
            case MODE_TWO:
                this.scaleB = scaleLevel * factorB;
                break;
            case MODE_THREE:
                this.scaleC = scaleLevel * factorC;
                break;
            case MODE_FOUR:
                this.scaleE = scaleLevel * factorE + 0.75F;
                this.scaleF = 1.0F - scaleLevel * factorF ;
                break;
            case 5:
                this.scaleD = scaleLevel * factorD;
                break;
            case 0:
            default:
                this.scaleA = scaleLevel * factorA ;
                this.scaleB = scaleLevel * factorB;
                // Integer division, so odd levels lose their half before scaling.
                this.scaleC = scaleLevel / 2 * factorC;
                this.scaleD = scaleLevel * factorD;
                this.scaleE = scaleLevel * factorE + 0.75F;
                this.scaleF = 1.0F - scaleLevel * factorF ;
        }

        this.regionMode = 0;
    }

    /**
     * Rejects MODE_TWO at once with code 2 on the caller's thread, and checkInputs reports its own
     * failures. Otherwise the whole swap runs on a new thread, so its success or later failure is
     * reported from that thread.
     */
    public void swapAsync(Bitmap targetBitmap, Bitmap sourceBitmap, float[] facePoints, final SwapCallback callback) {
        if (this.mode == 2) {
            callback.onSwapFail(2);

        } else if (!checkInputs(targetBitmap, sourceBitmap, callback)) {
        } else {
            // Final copies so the anonymous Runnable can capture them.
            final Bitmap finalTargetBitmap = targetBitmap;
            final Bitmap finalSourceBitmap = sourceBitmap;
            final float[] finalFacePoints = facePoints;
            (new Thread(new Runnable() {
                @Override
                public void run() {
                    FaceSwapper.this.runSwap(finalTargetBitmap, finalSourceBitmap, finalFacePoints, callback);
                }
            })).start();
        }
    }

    /**
     * Synchronous swap. It needs mode 1 or 2 (otherwise code 2), non-null unrecycled bitmaps and a
     * stored faceInfo; when any of the latter is missing it returns without calling the callback.
     * It works on ARGB_8888 copies, so the caller's bitmaps keep their content, except that
     * MODE_TWO recycles targetBitmap. facePoints are the target face's points in targetBitmap
     * pixels: at least 95 points, and no more values than the source points.
     */
    public void performSwap(Bitmap targetBitmap, Bitmap sourceBitmap, float[] facePoints, float modelWeightVal, SwapCallback callback) {
        long startTime = System.currentTimeMillis();
        // The argument is overwritten here, so only the modelWeight field counts.
        modelWeightVal = this.modelWeight;//该值动态设置
        if (this.mode == 1 || this.mode == 2) {

            if (targetBitmap == null || targetBitmap.isRecycled()) {
                return;
            }

            if (sourceBitmap == null || sourceBitmap.isRecycled()) {
                return;
            }

            if (faceInfo == null) {
                return;
            }

            Bitmap targetCopy = targetBitmap.copy(Bitmap.Config.ARGB_8888, true);
            // The source copy is recycled once it has been rotated, which leaves the caller's
            // source bitmap intact.
            sourceBitmap = sourceBitmap.copy(Bitmap.Config.ARGB_8888, true);

            // Fits Aw3dApi to the target points and reads the yaw and roll in degrees; roll is
            // only logged.
            Aw3dApi.AW3DFitting(targetCopy.getWidth(), targetCopy.getHeight(), facePoints);
            double yawA = Math.toDegrees(Aw3dApi.AW3DYaw());
            double rollA = Math.toDegrees(Aw3dApi.AW3DRoll());
            long time1 = System.currentTimeMillis();


            int width_2d;
            int height_2d;
            if (DEBUG) {
                Log.i(TAG, "model percent : " + modelWeightVal + ", rollB : " + rollA);
            }

            double yawB = yawDegrees;
            float faceEyeDistance = eyeDistance;
            if (faceInfo != null) {
                float[] swapTransFacePoints = null;
                float scale = 1.0f;
                float[] swapFacePoints = faceInfo.points;
                // Distance between target points 0 and 18, compared with 150 px below.
                float swapEyeDistance = distance(facePoints[0], facePoints[1], facePoints[36], facePoints[37]);

                if (swapEyeDistance < 150) {
                    //距离小于150时按比例放大点坐标
                    scale = 150 / swapEyeDistance;

                    // The new size is the old size times scale, so the centring shift in
                    // transformPoints is near zero and this is a plain multiply: a distance of 100
                    // gives scale 1.5 and a distance of 150 afterwards. Only the points grow, not
                    // targetCopy, so target crop coordinates below are divided by scale again.
                    swapTransFacePoints = transformPoints(facePoints, targetCopy.getWidth(), targetCopy.getHeight(), (int) (targetCopy.getWidth() * scale), (int) (targetCopy.getHeight() * scale), scale, 0);
                    swapEyeDistance = 150;
                }


                // Example: a distance of 220 gives 0.8.
                scaleFactor = swapEyeDistance * 1.0f / TARGET_WIDTH;

                Matrix matrix = new Matrix();
                // Turns the source by the yaw difference and scales it so its point-0-to-18
                // distance equals the target's: a target distance of 150 against a source distance
                // of 100 gives 1.5.
                float rotation = (float) (yawA - yawB);
                matrix.postRotate(rotation);
                float sourceScale = swapEyeDistance / faceEyeDistance;
                matrix.postScale(sourceScale, sourceScale);
                // createBitmap with a rotating matrix returns a bitmap sized to the rotated
                // bounds, and transformPoints recentres the points to match.
                Bitmap rotatedSourceBitmap = Bitmap.createBitmap(sourceBitmap, 0, 0, sourceBitmap.getWidth(), sourceBitmap.getHeight(), matrix, true);
                float[] rotatedFacePoints = transformPoints(swapFacePoints, sourceBitmap.getWidth(), sourceBitmap.getHeight(), rotatedSourceBitmap.getWidth(), rotatedSourceBitmap.getHeight(), sourceScale, rotation);

                sourceBitmap.recycle();

                // The target box is taken in the possibly scaled point space, and the source box
                // in the rotated source bitmap.
                Rect targetFaceBounds = computeFaceBounds(swapTransFacePoints == null ? facePoints : swapTransFacePoints);
                Rect sourceFaceBounds = computeFaceBounds(rotatedFacePoints);
                // Each window is twice the larger box in each direction, centred on its face and
                // cut at the bitmap edges. Example: boxes 200 and 180 wide give currentWidth 200
                // and a 400-wide window starting 200 px left of the centre.
                int currentWidth = targetFaceBounds.width() > sourceFaceBounds.width() ? targetFaceBounds.width() : sourceFaceBounds.width();
                int currentHeight = targetFaceBounds.height() > sourceFaceBounds.height() ? targetFaceBounds.height() : sourceFaceBounds.height();
                int left = sourceFaceBounds.centerX() - currentWidth;
                int top = sourceFaceBounds.centerY() - currentHeight;
                int right = left + 2 * currentWidth;
                int bottom = top + 2 * currentHeight;

                if (left < 0) {
                    left = 0;
                }

                if (top < 0) {
                    top = 0;
                }

                if (right > rotatedSourceBitmap.getWidth()) {
                    right = rotatedSourceBitmap.getWidth();
                }

                if (bottom > rotatedSourceBitmap.getHeight()) {
                    bottom = rotatedSourceBitmap.getHeight();
                }

                int targetLeft = targetFaceBounds.centerX() - currentWidth;
                int targetTop = targetFaceBounds.centerY() - currentHeight;
                int targetRight = targetLeft + 2 * currentWidth;
                int targetBottom = targetTop + 2 * currentHeight;

                if (targetLeft < 0) {
                    targetLeft = 0;
                }
                if (targetTop < 0) {
                    targetTop = 0;
                }
                // The limits use the target size times scale because the target points live in
                // that scaled space.
                if (targetRight > targetCopy.getWidth() * scale) {
                    targetRight = (int) (targetCopy.getWidth() * scale);
                }
                if (targetBottom > targetCopy.getHeight() * scale) {
                    targetBottom = (int) (targetCopy.getHeight() * scale);
                }
                // On each side, the offset is the smaller reach of the two windows, so both crops
                // share the size width_2d by height_2d with the face centre at the same spot.
                // Example: a source reach of 150 to the left and a target reach of 200 give
                // leftOffset 150.
                int leftOffset = sourceFaceBounds.centerX() - left < targetFaceBounds.centerX() - targetLeft ? sourceFaceBounds.centerX() - left : targetFaceBounds.centerX() - targetLeft;
                int rightOffset = right - sourceFaceBounds.centerX() < targetRight - targetFaceBounds.centerX() ? right - sourceFaceBounds.centerX() : targetRight - targetFaceBounds.centerX();
                int topOffset = sourceFaceBounds.centerY() - top < targetFaceBounds.centerY() - targetTop ? sourceFaceBounds.centerY() - top : targetFaceBounds.centerY() - targetTop;
                int bottomOffset = bottom - sourceFaceBounds.centerY() < targetBottom - targetFaceBounds.centerY() ? bottom - sourceFaceBounds.centerY() : targetBottom - targetFaceBounds.centerY();
                width_2d = leftOffset + rightOffset;
                height_2d = topOffset + bottomOffset;
                float resizeRatio = 1.0f;

                // Example with a limit of 215: width 300 gives a resizeRatio of 215/300, about
                // 0.717, and width 500 gives 0.5.
                if (fixedSize || mode == MODE_TWO) {
                    if (width_2d > faceSizeLimit * 2) {
                        resizeRatio = 0.5f;
                    } else if (width_2d > faceSizeLimit) {
                        resizeRatio = faceSizeLimit * 1.0f / width_2d;
                    }
                }

                Matrix m = new Matrix();
                m.postScale(resizeRatio, resizeRatio);
                // Source crop, shrunk by resizeRatio.
                Bitmap croppedSourceBitmap = Bitmap.createBitmap(rotatedSourceBitmap, sourceFaceBounds.centerX() - leftOffset, sourceFaceBounds.centerY() - topOffset, width_2d, height_2d, m, true);

                // Only the crop is needed from here on.
                rotatedSourceBitmap.recycle();

                // m now holds resizeRatio times scale. The target crop is cut in unscaled target
                // pixels, with its origin and size divided by scale, and then enlarged back by
                // scale, so it comes out the same size as the source crop.
                m.postScale(scale, scale);
                Bitmap croppedTargetBitmap = Bitmap.createBitmap(targetCopy, (int) ((targetFaceBounds.centerX() - leftOffset) / scale), (int) ((targetFaceBounds.centerY() - topOffset) / scale), (int) (width_2d / scale), (int) (height_2d / scale), m, true);

                //将点坐标移到裁剪区域内
                clampPoints(rotatedFacePoints, sourceFaceBounds.centerX() - leftOffset, sourceFaceBounds.centerY() - topOffset, width_2d, height_2d);
                // Copy, because clampPoints works in place and the caller's facePoints must stay
                // untouched.
                float[] clampedTargetFacePoints = new float[rotatedFacePoints.length];
                System.arraycopy(swapTransFacePoints != null ? swapTransFacePoints : facePoints, 0, clampedTargetFacePoints, 0, facePoints.length);
                clampPoints(clampedTargetFacePoints, targetFaceBounds.centerX() - leftOffset, targetFaceBounds.centerY() - topOffset, width_2d, height_2d);

                long time2 = System.currentTimeMillis();
                //按缩放比例调整点坐标
                if (resizeRatio != 1.0f) {
                    // Points are scaled only after clamping, by the same ratio that shrank the
                    // crops.
                    for (int i = 0; i < rotatedFacePoints.length; i++) {
                        rotatedFacePoints[i] = rotatedFacePoints[i] * resizeRatio;
                        clampedTargetFacePoints[i] *= resizeRatio;
                    }
                }

                // In mode 1, a closed source mouth on an open target mouth sets blend to 0 and
                // asks for contour refinement; otherwise blend returns to the default. A target
                // with closed lips and a source with parted lips also turns on mask blending.
                // MODE_TWO refines without these tests. setBlend changes the shared blendAmount,
                // which stays in effect for later calls.
                boolean blendWithMask = false;
                boolean refineContour = false;
                if (mode == 1) {
                    if (!isMouthOpen(rotatedFacePoints) && isMouthOpen(clampedTargetFacePoints)) {
                        setBlend(0.0F);
                        refineContour = true;
                    } else {
                        setBlend(DEFAULT_BLEND_RATIO);
                        refineContour = false;
                    }

                    if (!isLipsParted(clampedTargetFacePoints) && isLipsParted(rotatedFacePoints)) {
                        blendWithMask = true;
                    }
                } else {
                    refineContour = true;
                }

                if (swapper != null) {
                    // croppedTargetBitmap is the first argument and is what gets drawn back below;
                    // the scale passed matches the resized crops.
                    swapper.faceSwap(croppedTargetBitmap, croppedSourceBitmap, clampedTargetFacePoints, rotatedFacePoints, scaleFactor * resizeRatio, mode == MODE_TWO, refineContour, blendWithMask, modelWeightVal, blendAmount);
                }

                croppedSourceBitmap.recycle();
                long time3 = System.currentTimeMillis();

                //将处理好的图片与原图融合
                if (targetCopy.isRecycled()) {
                    // Returns without calling the callback if the copy was recycled in the
                    // meantime.
                    return;
                }
                // MODE_TWO gives up the caller's target bitmap here, so the caller must not use it
                // afterwards.
                if (mode == 2) {
                    targetBitmap.recycle();
                }

                Canvas c = new Canvas(targetCopy);

                Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
                // The canvas scale undoes both scale and resizeRatio. Example: scale 1.5 and
                // resizeRatio 0.5 give a ratio of 1.333. A crop origin of 300 is drawn at 300 ×
                // 0.5 = 150, which lands at 150 × 1.333 = 200 = 300 / 1.5 target pixels, the spot
                // where the crop was cut.
                float ratio = 1.0f / scale / resizeRatio;
                c.scale(ratio, ratio);
                c.drawBitmap(croppedTargetBitmap, (targetFaceBounds.centerX() - leftOffset) * resizeRatio, (targetFaceBounds.centerY() - topOffset) * resizeRatio, p);
                croppedTargetBitmap.recycle();

                long time4 = System.currentTimeMillis();
                if (DEBUG) {
                    saveBitmap(targetCopy, DEBUG_DIR + "swapover.jpg");
                }
                // The result handed over is the copy, not the caller's bitmap.
                callback.onSwapOver(targetCopy);

                // Logged times: 3D fitting, cropping, the swap call and drawing back.
                Log.i(TAG, "facemorph all time : " + (time4 - startTime) + ", 3d time : " + (time1 - startTime) + ", cut time : " + (time2 - time1) + ", swap time : " + (time3 - time2) + ", fix over : " + (time4 - time3));
            }
        } else {
            // Modes other than 1 and 2 fail with code 2.
            callback.onSwapFail(2);
        }
    }

    /**
     * Ratio of the distance between points 89 and 93 to the distance between points 78 and 84,
     * both in the same array; true above 0.3. Example: 30 px over 80 px gives 0.375, which counts
     * as open.
     */
    private boolean isMouthOpen(float[] facePoints) {
        float eyeDistance = distance(facePoints[156], facePoints[157], facePoints[168], facePoints[169]);
        float mouthHeight = distance(facePoints[178], facePoints[179], facePoints[186], facePoints[187]);
        return mouthHeight / eyeDistance > 0.3F;
    }

    /**
     * Same ratio test, with points 39 and 45 over points 42 and 48 and a lower bar of 0.2.
     * Example: 18 px over 80 px gives 0.225, which passes.
     */
    private boolean isLipsParted(float[] facePoints) {
        float eyeDistance = distance(facePoints[84], facePoints[85], facePoints[96], facePoints[97]);
        float mouthHeight = distance(facePoints[78], facePoints[79], facePoints[90], facePoints[91]);
        return mouthHeight / eyeDistance > 0.2F;
    }

    // 将成对的轮廓点沿连线方向互相拉近（偏移量为负时推远）
    private float[] adjustContour(float[] facePoints) {
        // Works on a copy and reads only the original, so a point moved in one pair never shifts
        // another pair's line. Each move is offset pixels along the unit vector to the partner,
        // hence the division by the pair distance.
        float[] copy = new float[facePoints.length];
        System.arraycopy(facePoints, 0, copy, 0, facePoints.length);
        float dist;
        float offset;
        if (this.regionMode == 0 || this.regionMode == 1) {
            // Region 1 moves contour points i and 18 - i, for i from 1 to 8, toward each other by
            // faceScale × scaleA × i/8, so pair 8/10 moves most. Example: faceScale 1 and scaleA 3
            // give 1.5 px for i = 4.
            for (int i = 1; i < 9; ++i) {
                int from = i * 2;
                int to = (CENTER_POINT_INDEX - i) * 2;
                dist = distance(facePoints[from], facePoints[from + 1], facePoints[to], facePoints[to + 1]);
                offset = this.faceScale * this.scaleA * (i / 8.0F);
                copy[from] = (facePoints[to] - facePoints[from]) * offset / dist + facePoints[from];
                copy[from + 1] = (facePoints[to + 1] - facePoints[from + 1]) * offset / dist + facePoints[from + 1];
                copy[to] = (-facePoints[to] + facePoints[from]) * offset / dist + facePoints[to];
                copy[to + 1] = (-facePoints[to + 1] + facePoints[from + 1]) * offset / dist + facePoints[to + 1];
            }
        }

        if (this.regionMode == 0 || this.regionMode == 2) {
            // Region 2 starts at point 40 when all regions run and at point 1 when it runs alone.
            // It pairs k with 2·start + 10 − k: 40/50, 41/49 through 44/46.
            int start = 1;
            if (this.regionMode == 0) {
                start = 40;
            }

            for (int k = start; k < start + 5; ++k) {
                int from = k * 2;
                int to = (start * 2 + 10 - k) * 2;
                dist = distance(facePoints[from], facePoints[from + 1], facePoints[to], facePoints[to + 1]);
                // The weights over k are 1, 2, 3, 2, 1, divided by 3, and the negative sign pushes
                // each pair apart. Example: scaleB 0.9 and faceScale 1 move the middle pair 0.9
                // px.
                int step = k - start;
                if (step < 2) {
                    step++;
                } else {
                    step = 5 - k + start;
                }
                offset = -this.faceScale * this.scaleB * (step / 3.0F);
                copy[from] = (facePoints[to] - facePoints[from]) * offset / dist + facePoints[from];
                copy[from + 1] = (facePoints[to + 1] - facePoints[from + 1]) * offset / dist + facePoints[from + 1];
                copy[to] = (-facePoints[to] + facePoints[from]) * offset / dist + facePoints[to];
                copy[to + 1] = (-facePoints[to + 1] + facePoints[from + 1]) * offset / dist + facePoints[to + 1];

                // The same offset is applied to the group 12 points further on, paired by the same
                // rule: 52/62 through 56/58 when start is 40.
                int pairIndex = k + 12;
                int from2 = pairIndex * 2;
                int to2 = ((start + 12) * 2 + 10 - pairIndex) * 2;
                float dist2 = distance(facePoints[from2], facePoints[from2 + 1], facePoints[to2], facePoints[to2 + 1]);
                copy[from2] = (facePoints[to2] - facePoints[from2]) * offset / dist2 + facePoints[from2];
                copy[from2 + 1] = (facePoints[to2 + 1] - facePoints[from2 + 1]) * offset / dist2 + facePoints[from2 + 1];
                copy[to2] = (-facePoints[to2] + facePoints[from2]) * offset / dist2 + facePoints[to2];
                copy[to2 + 1] = (-facePoints[to2 + 1] + facePoints[from2 + 1]) * offset / dist2 + facePoints[to2 + 1];
            }
        }

        if (this.regionMode == 0 || this.regionMode == 3) {
            // Region 3 starts at point 63, or at 0 when it runs alone. It pairs k with 2·start +
            // 11 − k (63/74 through 68/69) and moves each point faceScale × scaleC toward its
            // partner.
            int start = this.regionMode == 0 ? 63 : 0;

            for (int k = start; k < start + 6; ++k) {
                int from = k * 2;
                int to = (start * 2 + 11 - k) * 2;
                dist = distance(facePoints[from], facePoints[from + 1], facePoints[to], facePoints[to + 1]);
                offset = this.faceScale * this.scaleC * 1.0F;
                copy[from] = (facePoints[to] - facePoints[from]) * offset / dist + facePoints[from];
                copy[from + 1] = (facePoints[to + 1] - facePoints[from + 1]) * offset / dist + facePoints[from + 1];
                copy[to] = (-facePoints[to] + facePoints[from]) * offset / dist + facePoints[to];
                copy[to + 1] = (-facePoints[to + 1] + facePoints[from + 1]) * offset / dist + facePoints[to + 1];
            }
        }
        return copy;
    }

    /**
     * Each pair of values becomes one PointF; an odd trailing value is ignored.
     */
    private PointF[] toPointArray(float[] facePoints) {
        int count = facePoints.length / 2;
        PointF[] points = new PointF[count];

        for (int i = 0; i < count; ++i) {
            points[i] = new PointF();
            points[i].x = facePoints[i * 2];
            points[i].y = facePoints[i * 2 + 1];
        }

        return points;
    }

    /**
     * Thread body of swapAsync; performSwap replaces the weight argument with the field.
     */
    private void runSwap(Bitmap backgroundFace, Bitmap swapFace, float[] facesInBackground, SwapCallback callback) {
        this.performSwap(backgroundFace, swapFace, facesInBackground, this.modelWeight, callback);
    }

    /**
     * Reports failure to the callback: code 1 before init, and code 3 when a bitmap or faceInfo is
     * null.
     */
    public boolean checkInputs(Object targetBitmap, Bitmap sourceBitmap, SwapCallback callback) {
        if (!this.initialized) {
            Log.e(TAG, "Changer is not init yet!!");
            callback.onSwapFail(1);
            return false;
        } else if (targetBitmap != null && sourceBitmap != null && this.faceInfo != null && callback != null) {
            return true;
        } else {
            Log.e(TAG, "input null error");
            callback.onSwapFail(3);
            return false;
        }
    }

    /**
     * Parses the text written by writePoints, one "x y" pair per line separated by a single space,
     * into a flat x,y array; returns null when the file is missing.
     */
    public static float[] readPointsFile(String filePath) {
        String content = readFileText(filePath);
        if (content == null) {
            return null;
        } else {
            String[] strPoints = content.split("\n");
            float[] points = new float[strPoints.length * 2];

            for (int i = 0; i < strPoints.length; ++i) {
                String[] p = strPoints[i].split(" ");
                points[i * 2] = Float.parseFloat(p[0]);
                points[i * 2 + 1] = Float.parseFloat(p[1]);
            }

            return points;
        }
    }

    /**
     * Moves points into a crop's coordinates by subtracting its origin, then pins each one into 0
     * to size − 1, in place. Example: (310, 40) with origin (100, 60) and size 200 gives (199, 0).
     */
    private void clampPoints(float[] facePoints, float offsetX, float offsetY, int sourceWidth, int sourceHeight) {
        for (int i = 0; i < facePoints.length / 2; ++i) {
            facePoints[i * 2] -= offsetX;
            facePoints[i * 2 + 1] -= offsetY;
            if (facePoints[i * 2] < 0.0F) {
                facePoints[i * 2] = 0.0F;
            }
            if (facePoints[i * 2 + 1] < 0.0F) {
                facePoints[i * 2 + 1] = 0.0F;
            }
            if (facePoints[i * 2] > (float) (sourceWidth - 1)) {
                facePoints[i * 2] = (float) (sourceWidth - 1);
            }
            if (facePoints[i * 2 + 1] > (float) (sourceHeight - 1)) {
                facePoints[i * 2 + 1] = (float) (sourceHeight - 1);
            }
        }

    }

    /**
     * Writes each pair as "x y" on its own line, the format readPointsFile parses; append adds to
     * an existing file. Errors are printed, not thrown.
     */
    public static void writePoints(float[] points, String destFile, boolean append) {
        FileOutputStream fos = null;

        int i;
        try {
            fos = new FileOutputStream(destFile, append);

            for (i = 0; i < points.length / 2; ++i) {
                fos.write((points[i * 2] + " " + points[i * 2 + 1] + "\n").getBytes());
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeQuietly(fos);
        }

    }

    /**
     * Overwrites the file with two labelled lines, one per point; errors are printed.
     */
    public static void writeEyePoints(float x, float y, float x2, float y2, String filepath) {
        FileOutputStream fos = null;

        try {
            fos = new FileOutputStream(filepath);

            fos.write("Lefteye point : (".getBytes());
            fos.write(("" + x).getBytes());
            fos.write(",".getBytes());
            fos.write(("" + y).getBytes());
            fos.write(") \n".getBytes());

            fos.write("Righteye point : (".getBytes());
            fos.write(("" + x2).getBytes());
            fos.write(",".getBytes());
            fos.write(("" + y2).getBytes());
            fos.write(") \n".getBytes());
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeQuietly(fos);
        }

    }

    /**
     * Overwrites the file with the time in decimal.
     */
    public static void writeTimestamp(long time, String filepath) {
        FileOutputStream fos = null;

        try {
            fos = new FileOutputStream(filepath);
            fos.write(String.valueOf(time).getBytes());
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeQuietly(fos);
        }

    }

    /**
     * Saves as JPEG at quality 90, overwriting the file; failures are printed and the stream is
     * closed in every case.
     */
    public static void saveBitmap(Bitmap bitmap, String filePath) {
        FileOutputStream fos = null;

        try {
            fos = new FileOutputStream(filePath);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, fos);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeQuietly(fos);
        }

    }

    /**
     * A stroke width of twice the radius makes each drawPoint a dot of that diameter; a null
     * canvas draws nothing.
     */
    public static void drawPoints(Canvas canvas, PointF[] points, int color, float radius) {
        if (canvas != null) {
            Paint paint = new Paint();
            paint.setColor(color);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(radius * 2.0F);

            for (PointF point : points) {
                PointF p = new PointF();
                p.set(point);
                canvas.drawPoint(p.x, p.y, paint);
            }
        }
    }

    /**
     * Face-box centre as fractions of the given size; for example, centre (300, 200) in 600 × 800
     * gives {0.5, 0.25}.
     */
    public float[] getFaceCenterNormalized(float[] facePoints, int sourceWidth, int sourceHeight) {
        float[] faceCenter = new float[2];
        Rect rect = computeFaceBounds(facePoints);
        faceCenter[0] = rect.centerX() * 1.0F / sourceWidth;
        faceCenter[1] = rect.centerY() * 1.0F / sourceHeight;
        return faceCenter;
    }

    /**
     * Float-array twin of computeBounds. It reads the first 95 x,y pairs, so at least 190 values
     * are needed, and truncates the edges to int. The centre helpers, setFacePoints and
     * performSwap rely on it.
     */
    public Rect computeFaceBounds(float[] facePoints) {
        float top = 0.0F;
        float bottom = 0.0F;
        float left = 0.0F;
        float right = 0.0F;
        Rect r = new Rect();

        for (int i = 0; i < 95; ++i) {
            if (left == 0.0F || left > facePoints[i * 2]) {
                left = facePoints[i * 2];
            }

            if (top == 0.0F || top > facePoints[i * 2 + 1]) {
                top = facePoints[i * 2 + 1];
            }

            if (right == 0.0F || right < facePoints[i * 2]) {
                right = facePoints[i * 2];
            }

            if (bottom == 0.0F || bottom < facePoints[i * 2 + 1]) {
                bottom = facePoints[i * 2 + 1];
            }
        }

        r.top = (int) top;
        r.bottom = (int) bottom;
        r.left = (int) left;
        r.right = (int) right;
        return r;
    }

    //人脸区域掩码：区域内为白色，区域外为黑色
    private Bitmap createMaskBitmap(float[] facePoints, int targetWidth, int targetHeight) {
        // Tests every pixel against the whole point outline, so the cost grows with width × height
        // × point count. The points serve as polygon vertices in array order.
        Bitmap matrix = Bitmap.createBitmap(targetWidth, targetHeight, Bitmap.Config.ARGB_8888);
        int[] color = new int[targetWidth * targetHeight];

        for (int i = 0; i < targetHeight; ++i) {
            for (int j = 0; j < targetWidth; ++j) {
                if (isInsidePolygon(facePoints.length / 2, facePoints, (float) j, (float) i)) {
                    color[j + i * targetWidth] = -1;
                } else {
                    color[j + i * targetWidth] = -16777216;
                }
            }
        }

        matrix.setPixels(color, 0, targetWidth, 0, 0, targetWidth, targetHeight);
        return matrix;
    }

    /**
     * Scales points by scale, then, for a non-zero angle, turns them with GeometryUtil.rotatePoint
     * about the centre of the scaled source. Finally it shifts them by half the difference between
     * the target size and the scaled source size. This matches a bitmap built by createBitmap with
     * a rotate-and-scale matrix, whose output is recentred in a larger box. Example: 100 wide,
     * scale 1 and a target 142 wide give a shift of 21.
     */
    private float[] transformPoints(float[] facePoints, int sourceWidth, int sourceHeight, int targetWidth, int targetHeight, float scale, float angle) {
        float[] points = new float[facePoints.length];
        float cxA = sourceWidth * scale / 2.0F;
        float cyA = sourceHeight * scale / 2.0F;
        float cxB = (targetWidth - sourceWidth * scale) / 2.0F;
        float cyB = (targetHeight - sourceHeight * scale) / 2.0F;

        for (int i = 0; i < facePoints.length / 2; ++i) {
            points[i * 2] = facePoints[i * 2] * scale;
            points[i * 2 + 1] = facePoints[i * 2 + 1] * scale;
            if (angle != 0.0F) {
                PointF p = GeometryUtil.rotatePoint(cxA, cyA, points[i * 2], points[i * 2 + 1], angle);
                points[i * 2] = p.x + cxB;
                points[i * 2 + 1] = p.y + cyB;
            } else {
                points[i * 2] += cxB;
                points[i * 2 + 1] += cyB;
            }
        }

        return points;
    }

    /**
     * Even-odd ray test: it counts the edges from vertex j to vertex i that straddle y and lie
     * right of x, and an odd count means inside.
     */
    private boolean isInsidePolygon(int pointCount, float[] polygon, float x, float y) {
        boolean c = false;
        int i = 0;

        for (int j = pointCount - 1; i < pointCount; j = i++) {
            if ((polygon[i * 2 + 1] > y) != (polygon[j * 2 + 1] > y) && x < (polygon[j * 2] - polygon[i * 2]) * (y - polygon[i * 2 + 1]) / (polygon[j * 2 + 1] - polygon[i * 2 + 1]) + polygon[i * 2]) {
                c = !c;
            }
        }

        return c;
    }

    /**
     * Closes the stream if it is non-null and prints any error.
     */
    public static void closeQuietly(Closeable closeable) {
        try {
            if (closeable != null) {
                closeable.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Reads the whole file with one read call into a buffer sized from the file length, then
     * decodes it as UTF-8. Returns null if the file is missing; read errors are printed and the
     * buffer is still decoded.
     */
    public static String readFileText(String filePath) {
        File file = new File(filePath);
        if (!file.exists()) {
            return null;
        } else {
            int length = Long.valueOf(file.length()).intValue();
            byte[] mybytes = new byte[length];
            FileInputStream fis = null;

            try {
                fis = new FileInputStream(file);
                fis.read(mybytes);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                closeQuietly(fis);
            }

            try {
                return new String(mybytes, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                System.err.println("The OS does not support UTF-8");
                e.printStackTrace();
                return null;
            }
        }
    }

    /**
     * Returns -1 for a missing file and 0 when the text does not parse as an int.
     */
    public static int readIntFile(String filePath) {
        String content = readFileText(filePath);
        if (content == null) {
            return -1;
        } else {
            try {
                return Integer.parseInt(content);
            } catch (Exception e) {
                e.printStackTrace();
                return 0;
            }
        }
    }

    /**
     * Must run before any swap, since checkInputs fails with code 1 until initialized is set. The
     * FaceSwapImplJni object is made once and kept until release.
     */
    public void init() {
        this.initialized = true;
        if (this.swapper == null) {
            this.swapper = new FaceSwapImplJni();
        }
    }

    /**
     * Clears the swapper and the flag, resets scales and face data, then recycles the preview and
     * drops the singleton, so the next getInstance builds a new object.
     */
    public void release() {
        this.swapper = null;
        this.initialized = false;
        this.reset();
        this.recycle();
    }

    public void recycle() {
        if (this.croppedFacePreview != null) {
            this.croppedFacePreview.recycle();
        }
        this.releaseInstance();
    }

    public static synchronized void releaseInstance() {
        instance = null;
    }

    /**
     * A size of 0 or less keeps the current limit.
     */
    public void setFixedSize(boolean enable, int size) {
        this.fixedSize = enable;
        if (size > 0) {
            this.faceSizeLimit = size;
        }
    }

    /**
     * Builds a FaceInfo from raw points and sets the source face data that performSwap reads: face
     * scale, normalized centre, yaw from Aw3dApi fitted at this bitmap's size, and the
     * point-0-to-18 distance. Nothing changes when either argument is null.
     */
    public void setFacePoints(float[] facePoints, Bitmap faceBitmap) {
        if (facePoints != null && faceBitmap != null) {
            FaceInfo info = new FaceInfo();
            info.points = facePoints;
            Rect rect = info.faceRect = computeFaceBounds(facePoints);
            this.faceInfo = info;
            this.faceScale = rect.width() * 1.0F / TARGET_WIDTH;
            this.faceCenterX = this.faceInfo.faceRect.centerX() * 1.0F / (float) faceBitmap.getWidth();
            this.faceCenterY = this.faceInfo.faceRect.centerY() * 1.0F / (float) faceBitmap.getHeight();
            Aw3dApi.AW3DFitting(faceBitmap.getWidth(), faceBitmap.getHeight(), this.faceInfo.points);
            this.yawDegrees = Math.toDegrees(Aw3dApi.AW3DYaw());
            this.eyeDistance = this.distance(this.faceInfo.points[0], this.faceInfo.points[1], this.faceInfo.points[36], this.faceInfo.points[37]);
        }
    }

    /**
     * Same as setFacePoints for an existing FaceInfo, using its own face rect instead of
     * recomputing one.
     */
    public void setFaceInfo(FaceInfo faceInfo, Bitmap faceBitmap) {
        if (faceInfo != null && faceBitmap != null) {
            this.faceInfo = faceInfo;
            this.faceScale = this.faceInfo.getFaceRect().width() * 1.0F / TARGET_WIDTH;
            this.faceCenterX = this.faceInfo.getFaceRect().centerX() * 1.0F / (float) faceBitmap.getWidth();
            this.faceCenterY = this.faceInfo.getFaceRect().centerY() * 1.0F / (float) faceBitmap.getHeight();
            Aw3dApi.AW3DFitting(faceBitmap.getWidth(), faceBitmap.getHeight(), this.faceInfo.points);
            this.yawDegrees = Math.toDegrees(Aw3dApi.AW3DYaw());
            this.eyeDistance = this.distance(this.faceInfo.points[0], this.faceInfo.points[1], this.faceInfo.points[36], this.faceInfo.points[37]);
        }
    }

    /**
     * True once any strength differs from the level-0 values that reset sets.
     */
    public boolean isScaleModified() {
        return this.scaleA > 0.0F || this.scaleB > 0.0F || this.scaleC > 0.0F || this.scaleD > 0.0F || this.scaleF < 1.0F || (double) this.scaleE > 0.75D;
    }

    /**
     * Returns all strengths to level 0 and drops the source face, so performSwap does nothing
     * until a face is set again.
     */
    public void reset() {
        this.setScaleForType(0, 0);
        this.faceInfo = null;
        this.faceScale = 1.0F;
        this.yawDegrees = 0.0D;
        this.eyeDistance = 0.0F;
    }

    /**
     * In mode 1, performSwap overwrites this on every swap.
     */
    public void setBlend(float blend) {
        this.blendAmount = blend;
    }

    /**
     * Like getFaceCenterNormalized, using the bitmap size; returns {0, 0} when either input is
     * null.
     */
    public float[] getFaceCenterFromBitmap(float[] facePoints, Bitmap targetBitmap) {
        float[] faceCenter = new float[2];
        if (facePoints != null && targetBitmap != null) {
            Rect rect = computeFaceBounds(facePoints);
            faceCenter[0] = rect.centerX() * 1.0F / (float) targetBitmap.getWidth();
            faceCenter[1] = rect.centerY() * 1.0F / (float) targetBitmap.getHeight();
        }

        return faceCenter;
    }
}
