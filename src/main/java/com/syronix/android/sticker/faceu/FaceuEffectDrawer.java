/*
 * Drives a face sticker effect. initEffect loads an effect through MTImageManager and hands its
 * MTFaceUInfoManager to StickerApi, and processFrame then maps each frame's landmarks and head
 * angles into the values StickerApi.GLProcessFrame draws with. state is 0 until an effect loads
 * and 1 after that, and processFrame refuses to draw while it is 0. GL setup happens lazily on the
 * first drawn frame and is undone by releaseGL, reset and processArgbFrame. A main-thread Handler
 * shows or hides an on-screen hint.
 */
package com.syronix.android.sticker.faceu;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.PointF;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.widget.TextView;
import android.widget.Toast;

import com.syronix.android.sticker.R;
import com.syronix.android.sticker.StickerApi;
import com.syronix.android.util.StickerListener;

import java.io.Closeable;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.List;

public class FaceuEffectDrawer {

    public static final String TAG = "FaceuEffectDrawer";
    /**
     * Set to 1 by initEffect after the image manager loads the effect, and back to 0 by
     * resetState.
     */
    public int state = 0;
    public String effectId = null;
    public MTImageManager imageManager = null;
    public boolean enabled = true;
    public Context context;
    /**
     * Filled by initEffect with four values from the face info manager, in order: getSmooth,
     * getWhite, getFace, getEye.
     */
    public float[] faceRect;
    public float[] matrix = new float[16];
    /**
     * Tracks whether StickerApi.GLInit has run since the last GLRelease, so that processFrame
     * initialises GL once per cycle.
     */
    public boolean glInitialized;
    /**
     * Passed to the face info manager's setSoundEnabled when an effect loads.
     */
    public boolean mirrored = true;
    public StickerListener listener;

    public final static int MSG_SHOW_HINT = 500;
    public final static int MSG_HIDE_HINT = 501;

    public FaceuEffectDrawer(Context context, StickerListener stickerListener, boolean mirrored) {
        this.context = context;
        this.listener = stickerListener;
        this.mirrored = mirrored;
    }

    /**
     * Reads the whole file as UTF-8 in one read sized by available(). Returns null if opening or
     * reading throws an IOException, and the stream is closed in every case.
     */
    public static String readFile(String url) {
        String content = null;
        FileInputStream inputStream = null;
        try {
            inputStream = new FileInputStream(url);
            int length = inputStream.available();
            byte[] buffer = new byte[length];
            inputStream.read(buffer);
            content = new String(buffer, "UTF-8");
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            closeQuietly(inputStream);
        }
        return content;
    }

    /**
     * Clears the effect id, resets the image manager, releases GL and returns to state 0 with
     * drawing enabled. faceProperty is left as it was, and the result is always 0.
     */
    private int resetState() {
        effectId = null;
        if (imageManager != null) {
            imageManager.resetState();
        }
        releaseGL();
        state = 0;
        this.enabled = true;
        return 0;
    }

    public boolean hasFaceProperty() {
        return this.faceProperty != null;
    }

    public void clearFaceData() {
        if (imageManager != null) {
            MTFaceUInfoManager faceUInfoManager = imageManager.getFaceUInfoManager();
            if (faceUInfoManager != null) {
                faceUInfoManager.advanceFrame();
            }
        }
    }

    public boolean isEnabled() {
        return this.enabled;
    }

    public int releaseGL() {
        StickerApi.GLRelease();
        glInitialized = false;
        return 0;
    }

    public int reset() {
        synchronized (this) {
            return resetState();
        }
    }

    /**
     * Tears down in order: reset state and GL, post a hide request so any hint toast is cancelled
     * on the main thread, drop the matrix and image manager, then release StickerApi. initEffect
     * must run again before frames draw.
     */
    public void release() {
        reset();
        this.toastHandler.obtainMessage(MSG_HIDE_HINT).sendToTarget();
        matrix = null;
        if (imageManager != null) {
            imageManager.release();
            imageManager = null;
        }
        StickerApi.release();
    }

    //=======================================================
    //=================== Face Detect Corner ================
    //=======================================================
    public final static int EYE_INDEX = 39;
    /**
     * Landmark slots used by the frame methods. The eye, mouth and nose slots are overwritten with
     * averaged points, and the eye-to-mouth distance is measured between the first two.
     */
    public final static int MOUTH_INDEX = 57;
    public final static int NOSE_INDEX = 69;
    public final static int CHIN_INDEX = 89;
    public final static int BROW_INDEX = 78;
    public final static int JAW_INDEX = 93;

    /**
     * Parses one point per line, as tab-separated x and y, into a flat array [x0, y0, x1, y1,
     * ...]. A line with fewer than two fields keeps zeros in its slots. For example, lines
     * "1.5<tab>2" and "3<tab>4" give [1.5, 2, 3, 4].
     */
    public static float[] loadLandmarks(String file) {
        String content = readFile(file);
        String[] lines = content.split("\n");

        float[] arr = new float[lines.length * 2];

        for (int i = 0; i < lines.length; i++) {
            String[] items = lines[i].split("\t");

            if (items.length >= 2) {
                arr[i * 2] = Float.parseFloat(items[0]);
                arr[i * 2 + 1] = Float.parseFloat(items[1]);
            }
        }

        return arr;
    }

    public void setListener(StickerListener listener) {
        this.listener = listener;
    }

    public String faceProperty;

    /**
     * Loads an effect from scratch: earlier state and GL are cleared first, StickerApi is
     * initialised, and the image manager is created once and reused for later effects. A non-zero
     * result from initFromGiftInfo is returned with state still 0, so processFrame will not draw.
     */
    public int initEffect(String effectId) {
        synchronized (this) {
            int ret = 0;
            ret = resetState();

            StickerApi.init();

            if (0 != ret) {
                return ret;
            }

            if (imageManager == null) {
                imageManager = new MTImageManager(context);
            }

            this.effectId = effectId;

            ret = imageManager.initFromGiftInfo(this.effectId);
            if (0 != ret) {
                Log.e(TAG, "set faceu ID, image manager init faled:" + ret);
                return ret;
            } else {
                state = 1;
            }

            MTFaceUInfoManager faceUInfoManager = imageManager.getFaceUInfoManager();
            // Runs only after a successful load, so the listener hears the sticker type and
            // faceRect is refreshed only for effects that loaded.
            faceProperty = faceUInfoManager.getFacePngPath();

            faceUInfoManager.setSoundEnabled(mirrored);

            StickerApi.setModel(faceUInfoManager);

            if (listener != null) {
                listener.onStickerType(StickerListener.StickerType.getType(faceUInfoManager.getActionType()));
            }

            this.faceRect = new float[4];
            this.faceRect[0] = faceUInfoManager.getSmooth();
            this.faceRect[1] = faceUInfoManager.getWhite();
            this.faceRect[2] = faceUInfoManager.getFace();
            this.faceRect[3] = faceUInfoManager.getEye();

            return ret;
        }
    }

    public void resetTracking() {
        if (this.imageManager != null) {
            MTFaceUInfoManager faceUInfoManager = this.imageManager.getFaceUInfoManager();
            if(faceUInfoManager != null) {
                faceUInfoManager.reset();
            }
        }
    }

    /**
     * Adjusts three angles in place for the display rotation (0 to 3) and camera side, by flipping
     * signs or adding 180 degrees; any other rotation leaves them untouched. Example: rotation 3
     * with the back camera turns [10, 20, 30] into [-10, -20, 210].
     */
    private void correctRotation(float[] rotations, int rotation, boolean front) {

        if (3 == rotation) {
            if (!front) {
                rotations[0] *= -1;
                rotations[1] *= -1;
                rotations[2] += 180f;
            } else {
                rotations[0] += 180f;
                rotations[1] *= -1;
                rotations[2] += 180f;
            }
        } else if (1 == rotation) {
            if (!front) {
                rotations[0] += 180f;
                rotations[1] *= -1f;
                rotations[1] += 180f;
            } else {
                rotations[0] *= -1f;
                rotations[1] *= -1f;
                rotations[1] += 180f;
            }
        } else if (2 == rotation) {
            if (!front) {
                rotations[1] *= -1;
                rotations[2] += 180f;
            } else {
                rotations[0] += 180f;
                rotations[1] *= -1;
                rotations[2] += 180f;
            }
        } else if (0 == rotation) {
            if (!front) {
                rotations[1] *= -1;
                rotations[2] += 180f;
            } else {
                rotations[0] += 180f;
                rotations[1] *= -1;
                rotations[2] += 180f;
            }
        }
    }

    /**
     * Returns the live array, so callers see later initEffect updates. Before any load it returns
     * a new all-zero array on each call.
     */
    public float[] getFaceRect() {
        if (this.faceRect != null) {
            return this.faceRect;
        } else {
            return new float[4];
        }
    }

    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Updates the loaded effect's setSoundEnabled flag but not the mirrored field, so the next
     * initEffect applies the constructor value again.
     */
    public void setMirror(boolean mirror) {
        if(this.imageManager != null) {
            this.imageManager.getFaceUInfoManager().setSoundEnabled(mirror);
        }
    }

    /**
     * compute the middle point of the eyes, mouth and nose
     */
    private void computeMidpoints(PointF[] faces) {
        // Works in place: slot 39 becomes the average of slots 45 and 39, so (100, 200) and (140,
        // 200) give (120, 200). The array needs at least 72 points because slot 71 is read below.
        faces[EYE_INDEX].x = (faces[45].x + faces[EYE_INDEX].x)/2;
        faces[EYE_INDEX].y = (faces[45].y + faces[EYE_INDEX].y)/2;

        //嘴
        faces[MOUTH_INDEX].x = (faces[51].x + faces[MOUTH_INDEX].x)/2;
        faces[MOUTH_INDEX].y = (faces[51].y + faces[MOUTH_INDEX].y)/2;

        //鼻子
        faces[NOSE_INDEX].x = (faces[66].x + faces[71].x)/2;
        faces[NOSE_INDEX].y = (faces[66].y + faces[71].y)/2;
    }

    private float[] toFloatArray(PointF[] pointFs) {
        float[] floats = new float[pointFs.length*2];
        for(int i = 0 ; i < pointFs.length ; i++) {
            floats[i * 2] = pointFs[i].x;
            floats[i * 2 + 1] = pointFs[i].y;
        }

        return floats;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * Builds new points and leaves the input unchanged. For rotations 1 and 3, x becomes width
     * minus x and y becomes height minus y; for 0 and 2 the point is also scaled by width/height.
     * Any other rotation gives an array of nulls, and null or empty input gives null.
     */
    private PointF[] transformPoints(PointF[] landmarks, int width, int height, int rotation, int facing) {
        if(landmarks == null || landmarks.length <= 0) {
            return null;
        }
        PointF[] points = new PointF[landmarks.length];
        if(rotation == 3 || rotation == 1) {
            //横屏
            for(int i = 0; i < points.length ; i ++) {
                points[i] = new PointF();
                points[i].x = width - 1f * landmarks[i].x;
                points[i].y = height - 1f * landmarks[i].y;
            }
        } else if (rotation == 2 || rotation == 0) {
            //竖屏
            float ar = width * 1.0f/height;
            for(int i = 0; i < points.length ; i ++) {
                points[i] = new PointF();
                // Example: width 720 and height 1280 give ar 0.5625, so (100, 200) maps to
                // (663.75, about 924.44).
                points[i].x = width - 1f * landmarks[i].x * ar ;
                points[i].y = height - 1f * landmarks[i].y / ar ;
            }
        }
        return points;
    }

    /**
     * Works in place for rotations 0 to 3 only, but for rotations 0 and 2 it adds 270 and 90
     * degrees to the third angle. Example: rotation 2 with the front camera turns [10, 20, 30]
     * into [-10, 20, 120].
     */
    private void correctRotationLegacy(float[] rotations, int rotation, boolean front) {

        if (3 == rotation) {
            if (!front) {
                rotations[0] *= -1;
            } else {
                rotations[2] += 180f;
            }
        } else if (1 == rotation) {
            if (!front) {
                rotations[0] += 180f;
                rotations[1] *= -1f;
                rotations[1] += 180f;
            } else {
                rotations[0] *= -1f;
                rotations[1] *= -1f;
            }
        } else if (2 == rotation) {
            if (!front) {
                rotations[2] += 90f;
            } else {
                rotations[0] *= -1f;
                rotations[2] += 90f;
            }
        } else if (0 == rotation) {
            if (!front) {
                rotations[2] += 270f;
            } else {
                rotations[0] *= -1f;
                rotations[2] += 270f;
            }
        }
    }

    /**
     * Returns GLProcessFrame's result, or -69633 with no effect loaded, -69635 when the face has
     * no image list, and -69634 when the effect has no textures. faces needs at least 72
     * landmarks, and rotateDegrees needs three angles in degrees.
     */
    public int processFrame(PointF[] faces,
                            int imagewidth, int imageheight,
                            int width, int height,
                            int rotation,
                            double[] rotateDegrees,
                            int cameraFacing,
                            int mFaceIndex, boolean mouth, boolean blink) {
        synchronized (this) {
            boolean isFrontCamera = (cameraFacing == 1);

            if (state == 0)
                return -69633;

            MTFaceUInfoManager faceUInfoManager = imageManager.getFaceUInfoManager();

            //mouth detect
            faceUInfoManager.disableLayer(mFaceIndex);
            // The layer for mFaceIndex is disabled first. It is then shown when the trigger
            // matching the action type is present (mouth for type 1, blink for type 2), and
            // otherwise re-enabled only if it is already visible.
            if ((mouth && faceUInfoManager.getActionType() == 1) ||
                    (blink && faceUInfoManager.getActionType() == 2)) {
                if (!faceUInfoManager.isLayerVisible(mFaceIndex)) {
                    faceUInfoManager.setLayerShows(mFaceIndex, true);
                }
            } else {
                if (faceUInfoManager.isLayerVisible(mFaceIndex)) {
                    faceUInfoManager.enableLayer(mFaceIndex);
                }
            }

            // Maps the face index into 1..getSeFaceCount(); with 3 faces, index 4 gives 4 % 3 + 1
            // = 2.
            int showFaceIndex = mFaceIndex % faceUInfoManager.getSeFaceCount() + 1;

            if(faceUInfoManager.getTextureCount() > 0) {
                // The first angle passes through, the second is negated, and the third is negated
                // only for the back camera. scaleW maps image width to output width, e.g. 1080 /
                // 720 = 1.5.
                float fx = (float) rotateDegrees[0];
                float fy = (float) rotateDegrees[1] * (-1);
                float fz = (isFrontCamera ? 1 : -1) * (float) rotateDegrees[2];
                float scaleW = 1.0f * width/imagewidth;
                float scaleH = 1.0f * height/imageheight;
                // Works on transformed copies, so the caller's faces array is not modified here,
                // unlike in processArgbFrame.
                PointF[] points = transformPoints(faces, imagewidth, imageheight, rotation, cameraFacing);

                computeMidpoints(points);

                // The eye-to-mouth distance is divided by the cosine of the first angle, so it
                // grows as that angle tilts: a distance of 100 at 60 degrees gives 200.
                float d = (float) Math.sqrt((points[MOUTH_INDEX].x - points[EYE_INDEX].x) * (points[MOUTH_INDEX].x - points[EYE_INDEX].x)
                        + (points[MOUTH_INDEX].y - points[EYE_INDEX].y) * (points[MOUTH_INDEX].y - points[EYE_INDEX].y))
                        / (float) Math.cos(Math.toRadians(fx));

                List<String> res = faceUInfoManager.getPropertyImageUrlList(mFaceIndex);

                if (res == null) {
                    return -69635;
                }

                // GLInit runs here once, and again only after releaseGL, reset or processArgbFrame
                // clears glInitialized.
                if (!glInitialized) {
                    glInitialized = true;
                    StickerApi.GLInit();
                }

                int ret = StickerApi.GLProcessFrame(imageManager,
                        res, toFloatArray(points),
                        faceUInfoManager.getShows(mFaceIndex), showFaceIndex,
                        width, height, d,
                        rotation, isFrontCamera,
                        fx, fy, fz,
                        scaleW, scaleH);

                return ret;
            }

            return -69634;
        }
    }

    /**
     * Averages the eye, mouth and nose slots directly in the caller's faces array. It then passes
     * the angles to processARGB with the first unchanged, the second minus 180 and the third
     * negated.
     */
    public byte[] processArgbFrame(byte[] argbBuffer, int width, int height, int cameraFacing, PointF[] faces, float[] rotateDegrees) {
        faces[EYE_INDEX].x = (faces[45].x + faces[EYE_INDEX].x)/2;
        faces[EYE_INDEX].y = (faces[45].y + faces[EYE_INDEX].y)/2;

        //嘴
        faces[MOUTH_INDEX].x = (faces[51].x + faces[MOUTH_INDEX].x)/2;
        faces[MOUTH_INDEX].y = (faces[51].y + faces[MOUTH_INDEX].y)/2;

        //鼻子
        faces[NOSE_INDEX].x = (faces[66].x + faces[71].x)/2;
        faces[NOSE_INDEX].y = (faces[66].y + faces[71].y)/2;


        float d = (float) Math.sqrt((faces[MOUTH_INDEX].x - faces[EYE_INDEX].x) * (faces[MOUTH_INDEX].x - faces[EYE_INDEX].x)
                + (faces[MOUTH_INDEX].y - faces[EYE_INDEX].y) * (faces[MOUTH_INDEX].y - faces[EYE_INDEX].y))
                / (float) Math.cos(Math.toRadians(rotateDegrees[0]));

        // The face slot is derived from cameraFacing here: cameraFacing % count + 1, so count 3
        // and cameraFacing 1 give 2.
        int seFaceIndex = this.imageManager.getFaceUInfoManager().getSeFaceCount();
        seFaceIndex = (cameraFacing % seFaceIndex + 1);

        // GL is released before processARGB and the flag is cleared, so the next processFrame
        // calls GLInit again.
        glInitialized = false;
        StickerApi.GLRelease();

        byte[] result = StickerApi.processARGB(argbBuffer,
                width, height,
                cameraFacing, seFaceIndex, toFloatArray(faces),
                imageManager, d,
                rotateDegrees[0], rotateDegrees[1] - 180f, rotateDegrees[2] * -1f);
        return result;
    }

    /**
     * Bound to the main looper, so hint messages can be posted from any thread while the toast is
     * built and shown on the UI thread. One toast is kept between show requests and discarded on
     * hide.
     */
    public Handler toastHandler = new Handler(Looper.getMainLooper()) {

        public Toast toast;

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MSG_SHOW_HINT) {
                // msg.obj must be an Integer. The value 2 selects the blink text, and any other
                // value keeps the mouth hint from resources.
                int type = Integer.class.cast(msg.obj);
                String text = context.getResources().getString(R.string.pref_camera_faceu_mouth_hint);
                if(type == 2) {
                    text = "Try to blink your eye";
                }
                if(toast == null) {
                    toast = new Toast(context);
                }

                Resources resources = context.getResources();// 这里注意是使用android.content.res.Resources;
                DisplayMetrics dm = resources.getDisplayMetrics(); // 获得尺寸相关信息

                int height = dm.heightPixels;
                TextView text2 = new TextView(context);
                text2.setBackgroundColor(Color.TRANSPARENT);
                text2.setText(text);
                text2.setTextColor(Color.WHITE);
                text2.setTextSize(20f);

                toast.setView(text2);
                // Placed a quarter of the screen height below the top, e.g. 480 px on a display
                // 1920 px high.
                toast.setGravity(Gravity.TOP, 0, height/4);
                toast.setDuration(Toast.LENGTH_SHORT);
                toast.show();
            } else if (msg.what == MSG_HIDE_HINT) {
                if (toast != null) {
                    toast.cancel();
                    toast = null;
                }
            }
            super.handleMessage(msg);
        }
    };

}
