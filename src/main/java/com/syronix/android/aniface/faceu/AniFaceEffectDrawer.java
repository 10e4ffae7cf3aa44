/*
 * Draws face effects over camera frames. initWithImage loads a manifest through AFImageManager and
 * configures the native AniFaceApi model, and processFrame then maps each frame's detected
 * landmarks into image space, derives midpoints and a roll-corrected scale, and passes them with
 * the frame's texture list to native GL drawing. processImageBytes takes the same midpoint and
 * scale steps for one ARGB buffer after tearing down GL state. reset, initWithImage and
 * processFrame synchronize on the instance, and state stays 0 until a manifest loads. Hint toasts
 * are shown and hidden through messages posted to a main-thread handler.
 */
package com.syronix.android.aniface.faceu;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PointF;
import android.hardware.Camera;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.widget.TextView;
import android.widget.Toast;

import com.syronix.android.aniface.AniFaceApi;
import com.syronix.android.aniface.R;
import com.syronix.android.aniface.util.GeometryUtil;

import java.io.Closeable;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.List;

public class AniFaceEffectDrawer {
    public static final String TAG = "AniFaceEffectDrawer";

    /**
     * Message codes handled by messageHandler; MSG_SHOW_HINT expects an Integer hint type in
     * msg.obj.
     */
    public static final int MSG_SHOW_HINT = 500;
    public static final int MSG_HIDE_HINT = 501;

    /**
     * Indices into landmark arrays; the frame methods overwrite entries 39, 57 and 69 with
     * midpoints and read up to index 71, so arrays need at least 72 points.
     */
    public static final int LANDMARK_EYE_LEFT = 39;
    public static final int LANDMARK_MOUTH_CENTER = 57;
    public static final int LANDMARK_NOSE_CENTER = 69;
    public static final int LANDMARK_89 = 89;
    public static final int LANDMARK_78 = 78;
    public static final int LANDMARK_93 = 93;

    public Context context;
    /**
     * 0 until initWithImage loads a manifest, then 1; resetInternal returns it to 0, and
     * processFrame returns -69633 while it is 0.
     */
    public int state = 0;
    public String currentImage = null;
    public AFImageManager imageManager = null;

    public boolean active = true;
    public float[] matrix = new float[16];
    /**
     * Face image path taken from the manifest; null means no mask model is applied.
     */
    public String imagePath;

    /**
     * Passed to the face-info manager's setSoundEnabled on each initWithImage.
     */
    public boolean mirrorEnabled = true;

    public AniFaceEffectDrawer(Context context, boolean mirror) {
        this.context = context;
        mirrorEnabled = mirror;
    }

    public boolean hasImagePath() {
        return imagePath != null;
    }

    public boolean isActive() {
        return active;
    }

    /**
     * Static accessor that the anonymous messageHandler uses to reach the Context.
     */
    public static Context getContext(AniFaceEffectDrawer drawer) {
        return drawer.context;
    }


    /**
     * Shared by reset and initWithImage, which call it while holding the instance lock. It clears
     * manager state and native GL but keeps the AFImageManager instance, so the next init reuses
     * it.
     */
    private int resetInternal() {
        currentImage = null;
        if (imageManager != null) {
            imageManager.reset();
        }
        releaseGl();
        this.state = 0;
        this.active = true;
        return 0;
    }

    /**
     * Clearing glInitialized makes the next processFrame call GLInit again.
     */
    public int releaseGl() {
        AniFaceApi.GLRelease();
        glInitialized = false;
        return 0;
    }

    /**
     * Reads the file into one buffer sized by available() and decodes it as UTF-8. On IOException
     * it prints the trace and returns null, and the stream is closed on every path.
     */
    public static String readFileToString(final String path) {
        FileInputStream ins = null;
        try {
            ins = new FileInputStream(path);
            byte[] buffer = new byte[ins.available()];
            ins.read(buffer);
            return new String(buffer, "UTF-8");
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            closeQuietly(ins);
        }
        return null;
    }

    /**
     * A null argument is ignored; exceptions from close are printed, not thrown.
     */
    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public int reset() {
        synchronized (this) {
            return resetInternal();
        }
    }

    /**
     * reset runs first, while imageManager still exists, so GL and manager state are released
     * before the manager is dropped. Afterwards matrix and imageManager are null, and a later
     * initWithImage builds a new manager.
     */
    public void release() {
        reset();

        // Posts to the main thread so any visible hint toast is cancelled there.
        messageHandler.obtainMessage(MSG_HIDE_HINT).sendToTarget();
        matrix = null;
        if (imageManager != null) {
            imageManager.release();
            imageManager = null;
        }
        AniFaceApi.release();
    }

    /**
     * The file holds one point per line, as x and y separated by a tab. A line with fewer than two
     * fields leaves its slot at 0 but keeps its index, so point i always comes from line i. For
     * example, "1.5\t2\n3\t4" gives {1.5, 2, 3, 4}. It returns null when the file cannot be read.
     */
    public static float[] loadLandmarks(String filename) {
        String content = readFileToString(filename);
        if (content == null) {
            return null;
        }
        String lines[] = content.split("\n");
        float[] result = new float[lines.length * 2];
        for (int i = 0; i < lines.length; i++) {
            String point[] = lines[i].split("\t");
            if (point.length < 2) {
                continue;
            }
            // Fields past the second are ignored, so "3\t4\tx" still gives 3 and 4; a non-numeric
            // field throws NumberFormatException, which is not caught here.
            result[2 * i] = Float.parseFloat(point[0]);
            result[2 * i + 1] = Float.parseFloat(point[1]);
        }

        return result;
    }

    /**
     * Returns 0 on success or the nonzero code from reset or the manager's config load. A failed
     * load leaves state at 0, so processFrame keeps rejecting frames.
     */
    public int initWithImage(String manifestPath) {
        synchronized (this) {
            int ret = resetInternal();
            // Native init follows resetInternal, which has just released GL.
            AniFaceApi.init();
            if (ret != 0) {
                return ret;
            }
            if (imageManager == null) {
                imageManager = new AFImageManager(this.context);
            }
            // Set before the config load, so it holds the path even when loading fails.
            currentImage = manifestPath;
            ret = imageManager.initWithConfigFile(manifestPath);
            if (ret != 0) {
                Log.e(TAG, "set faceu ID, image manager init faled:" + ret);
                return ret;
            }

            state = 1;
            AFFaceUInfoManager fm = imageManager.getFaceUInfoManager();
            imagePath = fm.getFaceMojiPath();
            fm.setSoundEnabled(mirrorEnabled);
            AniFaceApi.setModel(fm);
            // The mask model is applied only when the manifest names a face image and its pts0
            // landmark file can be read.
            if (hasImagePath()) {
                Bitmap bitmap = BitmapFactory.decodeFile(imagePath);
                float[] maskLandmarks = loadLandmarks(fm.getPts0Path());
                if (maskLandmarks != null) {
                    AniFaceApi.applyMaskModel(bitmap, maskLandmarks, true);
                }
            }

            // Holds four manifest values in the order smooth, white, face, eye; each init replaces
            // the array.
            poseAngles = new float[4];
            poseAngles[0] = fm.getSmooth();
            poseAngles[1] = fm.getWhite();
            poseAngles[2] = fm.getFace();
            poseAngles[3] = fm.getEye();
        }

        return 0;
    }

    /**
     * Rewrites three points in place: 39 becomes the midpoint of 39 and 45, 57 the midpoint of 57
     * and 51, and 69 the midpoint of 66 and 71, dropping its old value. For example, 39=(10,20)
     * and 45=(30,40) give (20,30).
     */
    private void computeLandmarkMidpoints(PointF[] points) {
        points[LANDMARK_EYE_LEFT].x = (points[LANDMARK_EYE_LEFT].x + points[45].x) / 2;
        points[LANDMARK_EYE_LEFT].y = (points[LANDMARK_EYE_LEFT].y + points[45].y) / 2;

        points[LANDMARK_MOUTH_CENTER].x = (points[LANDMARK_MOUTH_CENTER].x + points[51].x) / 2;
        points[LANDMARK_MOUTH_CENTER].y = (points[LANDMARK_MOUTH_CENTER].y + points[51].y) / 2;

        points[LANDMARK_NOSE_CENTER].x = (points[66].x + points[71].x) / 2;
        points[LANDMARK_NOSE_CENTER].y = (points[66].y + points[71].y) / 2;
    }

    /**
     * Interleaves coordinates, so [(1,2),(3,4)] becomes {1,2,3,4}, the same layout loadLandmarks
     * returns.
     */
    private float[] toFloatArray(PointF[] points) {
        float[] result = new float[points.length * 2];
        for (int i = 0; i < points.length; i++) {
            result[2 * i] = points[i].x;
            result[2 * i + 1] = points[i].y;
        }
        return result;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public float[] poseAngles;

    /**
     * Clears per-face state in the manager; before the first init there is no manager and nothing
     * happens.
     */
    public void clearFaceInfo() {
        AFFaceUInfoManager manager = imageManager == null ?
                null : imageManager.getFaceUInfoManager();
        if (manager != null) {
            manager.reset();
        }
    }

    /**
     * Rewrites angles[0..2] in place for orientations 0 to 3 and the camera side by negating or
     * adding 180. For orientation 1, angles[1] is negated and then raised by 180, so 30 becomes
     * 150, and angles[2] is untouched. Any other orientation leaves the array as it is.
     */
    private void adjustAngles(float[] angles, int angle, boolean frontCamera) {
        int orientation = angle;
        if (orientation == 3) {
            if (!frontCamera) {
                angles[0] = -1f * angles[0];
                angles[1] = -1f * angles[1];
                angles[2] = 180f + angles[2];
            } else {
                angles[0] = 180f + angles[0];
                angles[1] = -1f * angles[1];
                angles[2] = 180f + angles[2];
            }
        } else if (orientation == 1) {
            if (!frontCamera) {
                angles[0] = 180f + angles[0];
                angles[1] = -1f * angles[1];
                angles[1] = 180f + angles[1];
            } else {
                angles[0] = -1f * angles[0];
                angles[1] = -1f * angles[1];
                angles[1] = 180f + angles[1];
            }
        } else if (orientation == 2) {
            if (!frontCamera) {
                angles[1] = -1f * angles[1];
                angles[2] = 180f + angles[2];
            } else {
                angles[0] = 180f + angles[0];
                angles[1] = -1f * angles[1];
                angles[2] = 180f + angles[2];
            }
        } else if (orientation == 0) {
            if (!frontCamera) {
                angles[1] = -1f * angles[1];
                angles[2] = 180f + angles[2];
            } else {
                angles[0] = 180f + angles[0];
                angles[1] = -1f * angles[1];
                angles[2] = 180f + angles[2];
            }
        }
    }

    /**
     * Uses the same in-place scheme with other offsets. Orientation 2 adds 90 and orientation 0
     * adds 270 to angles[2], and the front camera also negates angles[0]; for example,
     * angles[2]=10 at orientation 0 becomes 280.
     */
    private void adjustRotationAngles(float[] angles, int angle, boolean frontCamera) {
        if (angle == 3) {
            if (!frontCamera) {
                angles[0] = -1f * angles[0];
            } else {
                angles[2] = 180f + angles[2];
            }
        } else if (angle == 1) {
            if (!frontCamera) {
                angles[0] = 180f + angles[0];
                angles[1] = -1f * angles[1];
                angles[1] = 180f + angles[1];
            } else {
                angles[0] = -1f * angles[0];
                angles[1] = -1f * angles[1];
            }
        } else if (angle == 2) {
            if (!frontCamera) {
                angles[2] = 90f + angles[2];
            } else {
                angles[0] = -1f * angles[0];
                angles[2] = 90f + angles[2];
            }
        } else if (angle == 0) {
            if (!frontCamera) {
                angles[2] = 270f + angles[2];
            } else {
                angles[0] = -1f * angles[0];
                angles[2] = 270f + angles[2];
            }
        }
    }

    /**
     * Never returns null; before any init it returns four zeros.
     */
    public float[] getPoseAngles() {
        return poseAngles == null ? new float[4] : poseAngles;
    }

    /**
     * Changes only the current manager; the mirrorEnabled field keeps its constructor value, and
     * initWithImage applies that field.
     */
    public void setMirrorEnabled(boolean enabled) {
        if (imageManager != null) {
            AFFaceUInfoManager fm = imageManager.getFaceUInfoManager();
            fm.setSoundEnabled(enabled);
        }
    }

    /**
     * Returns null for null or empty input. Angles 1 and 3 reflect each point to (w - x, h - y).
     * Angles 0 and 2 also scale by r = w/h to give (w - x*r, h - y/r); with w=640, h=480 and point
     * (120,90), that is (480, 412.5). Any other angle leaves every entry null.
     */
    private PointF[] mapLandmarks(PointF[] originalLandmarks, int imageWidth, int imageHeight, int angle, int cameraFacing) {
        if (originalLandmarks == null || originalLandmarks.length <= 0) {
            return null;
        }

        PointF[] newPoints = new PointF[originalLandmarks.length];

        if (angle == 3 || angle == 1) {
            for (int i = 0; i < originalLandmarks.length; i++) {
                newPoints[i] = new PointF();
                newPoints[i].x = (imageWidth) - 1.0f * originalLandmarks[i].x;
                newPoints[i].y = (imageHeight) - 1.0f * originalLandmarks[i].y;
            }
        } else if (angle == 2 || angle == 0) {
            int[] previewSize = new int[2];
            previewSize[0] = imageWidth;
            previewSize[1] = imageHeight;

            float scaleY = 1.0f * previewSize[0] / previewSize[1];
            for (int i = 0; i < originalLandmarks.length; i++) {
                newPoints[i] = new PointF();
                newPoints[i].x = previewSize[0] - 1.0f * (originalLandmarks[i].x * scaleY);
                newPoints[i].y = previewSize[1] - 1.0f * (originalLandmarks[i].y / scaleY);
            }
        }
        return newPoints;
    }

    /**
     * True once GLInit has run; releaseGl and processImageBytes clear it.
     */
    public boolean glInitialized;
    /**
     * Returns -69633 before init, -69634 when the manifest has no textures, -69635 when the frame
     * has no texture list, and otherwise the native GLProcessFrame result.
     */
    public int processFrame(PointF[] originalLandmarks,
                            int imageWidth, int imageHeight,
                            int viewWidth, int viewHeight,
                            int angle,
                            double[] headPose,
                            int cameraFacing,
                            int frameNumber,
                            boolean isNeedEyeBlink,
                            boolean isNeedMouthOpen) {
        boolean isFront = false;
        synchronized (this) {
            if (cameraFacing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                isFront = true;
            }

            if (state == 0) {
                return -69633;
            }

            AFFaceUInfoManager fm = imageManager.getFaceUInfoManager();
            fm.refreshLayer(frameNumber);
            // When the caller reports the action the manifest asks for (type 1 with eye blink,
            // type 2 with mouth open), the frame's layer is marked shown; otherwise an already
            // visible layer gets enableLayer.
            if ((isNeedEyeBlink && fm.getActionType() == 1)
                    || (isNeedMouthOpen && fm.getActionType() == 2)) {
                if (!fm.isLayerVisible(frameNumber)) {
                    fm.setLayerShown(frameNumber, true);
                }
            } else if (fm.isLayerVisible(frameNumber)) {
                fm.enableLayer(frameNumber);
            }
            // Cycles a 1-based layer number; with 3 faces, frame 7 gives 7 % 3 + 1 = 2. A face
            // count of 0 throws ArithmeticException.
            int layerIndex = frameNumber % fm.getSeFaceCount() + 1;

            int textureCount = fm.getTextureCount();
            if (textureCount <= 0) {
                return -69634;
            }

            // headPose is read as roll, yaw, pitch. Yaw is always negated and pitch only for the
            // back camera, so a pitch of 10 becomes -10 there.
            float fRoll = (float) headPose[0];
            float fYaw = (float) headPose[1] * -1;
            float fPitch = (float) headPose[2] * (isFront ? 1 : -1);
            // View-to-image scale per axis; for example, a 1080-wide view over a 720-wide image
            // gives 1.5.
            float sx = (float) viewWidth / imageWidth;
            float sy = (float) viewHeight / imageHeight;


            PointF[] landmarks = mapLandmarks(originalLandmarks, imageWidth, imageHeight, angle, cameraFacing);

            computeLandmarkMidpoints(landmarks);

            // distance between landmarks 39 and 57, corrected for the roll angle
            float eyes = (float) Math.sqrt(GeometryUtil.distanceSquared(landmarks[LANDMARK_MOUTH_CENTER].y,
                                    landmarks[LANDMARK_EYE_LEFT].y,
                                    landmarks[LANDMARK_MOUTH_CENTER].y - landmarks[LANDMARK_EYE_LEFT].y,
                                    (landmarks[LANDMARK_MOUTH_CENTER].x - landmarks[LANDMARK_EYE_LEFT].x)
                                            * (landmarks[LANDMARK_MOUTH_CENTER].x - landmarks[LANDMARK_EYE_LEFT].x)))
                    / (float) Math.cos(Math.toRadians(fRoll));

            List<String> texturePaths = fm.getPropertyImageUrlList(frameNumber);
            if (texturePaths == null) {
                return -69635;
            }

            int result;
            // GL is set up lazily on the first frame after init, releaseGl or processImageBytes.
            if (!glInitialized) {
                glInitialized = true;
                AniFaceApi.GLInit();
            }
            result = AniFaceApi.GLProcessFrame(imageManager, texturePaths, toFloatArray(landmarks), fm.getShows(frameNumber), layerIndex, viewWidth, viewHeight, eyes, angle, isFront, fRoll, fYaw, fPitch, sx, sy);
            return result;
        }
    }

    /**
     * Runs without the lock and needs a loaded manifest, because it reads imageManager. It
     * overwrites the caller's points with the same midpoints as computeLandmarkMidpoints but skips
     * the mapping step. headPose is read as roll, yaw, pitch; yaw is shifted by -180 and pitch
     * negated, so a yaw of 30 becomes -150.
     */
    public byte[] processImageBytes(byte[] data, int w, int h, int frameNumber, PointF[] points, float[] headPose) {
        points[LANDMARK_EYE_LEFT].x = (points[LANDMARK_EYE_LEFT].x + points[45].x) / 2;
        points[LANDMARK_EYE_LEFT].y = (points[LANDMARK_EYE_LEFT].y + points[45].y) / 2;

        points[LANDMARK_MOUTH_CENTER].x = (points[LANDMARK_MOUTH_CENTER].x + points[51].x) / 2;
        points[LANDMARK_MOUTH_CENTER].y = (points[LANDMARK_MOUTH_CENTER].y + points[51].y) / 2;

        points[LANDMARK_NOSE_CENTER].x = (points[66].x + points[71].x) / 2;
        points[LANDMARK_NOSE_CENTER].y = (points[66].y + points[71].y) / 2;

        float eyes = (float) Math.sqrt(GeometryUtil.distanceSquared(points[LANDMARK_MOUTH_CENTER].y,
                points[LANDMARK_EYE_LEFT].y,
                points[LANDMARK_MOUTH_CENTER].y - points[LANDMARK_EYE_LEFT].y,
                (points[LANDMARK_MOUTH_CENTER].x - points[LANDMARK_EYE_LEFT].x)
                        * (points[LANDMARK_MOUTH_CENTER].x - points[LANDMARK_EYE_LEFT].x)))
                / (float) Math.cos(Math.toRadians(headPose[0]));

        AFFaceUInfoManager fm = imageManager.getFaceUInfoManager();
        int layerIndex = frameNumber % fm.getSeFaceCount() + 1;

        // GL is torn down before the buffer call, and the cleared flag makes the next processFrame
        // run GLInit again.
        AniFaceApi.GLRelease();
        glInitialized = false;

        return AniFaceApi.processARGB(data, w, h, frameNumber, layerIndex, toFloatArray(points),
                imageManager, eyes, headPose[0], headPose[1] - 180, -1.0f * headPose[2]);
    }

    /**
     * Bound to the main looper, so hints can be posted from any thread; one Toast is kept so a
     * later hide can cancel it.
     */
    public Handler messageHandler = new Handler(Looper.getMainLooper()) {
        private Toast toast;

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MSG_SHOW_HINT) {
                // Type 2 shows the blink text, and any other value shows the string resource.
                int type = (Integer) msg.obj;
                String text = getContext(AniFaceEffectDrawer.this).getResources().getString(R.string.pref_camera_faceu_mouth_hint);
                if (type == 2) {
                    text = "Try to blink your eye";
                }

                if (toast == null) {
                    // The Toast is reused, but each show builds a new TextView for it.
                    toast = new Toast(getContext(AniFaceEffectDrawer.this));
                }

                DisplayMetrics display = getContext(AniFaceEffectDrawer.this).getResources().getDisplayMetrics();
                // Places the hint a quarter of the screen height below the top; a 2400-pixel-tall
                // display gives 600.
                int y = display.heightPixels / 4;

                TextView view = new TextView(getContext(AniFaceEffectDrawer.this));
                view.setBackgroundColor(Color.TRANSPARENT);
                view.setText(text);
                view.setTextColor(Color.WHITE);
                view.setTextSize(20);
                toast.setView(view);
                toast.setGravity(Gravity.TOP, 0, y);
                toast.setDuration(Toast.LENGTH_SHORT);
                toast.show();
            } else if (msg.what == MSG_HIDE_HINT) {
                // Cancels and drops the toast, so the next show creates a fresh one.
                if (toast != null) {
                    toast.cancel();
                    toast = null;
                }
            }
            super.handleMessage(msg);
        }
    };
}
