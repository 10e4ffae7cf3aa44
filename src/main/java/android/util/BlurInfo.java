/*
 * Holds blur, beauty and face-detection parameters as a mutable bean that callers fill through the
 * setters or directly, since every field is public. Readers get the values back through the
 * getters, and all of them except getFacePoint log the value under the "BlurInfo" tag before
 * returning it. The setters do no validation, so each getter returns whatever was last stored.
 */
package android.util;

public class BlurInfo {
    public static final String TAG = "BlurInfo";
    public int mBeautyEnable;
    public float mBeautyLevel;
    public float mBlurLevel;
    public int mBlurType;
    public int mFaceHeight;
    public int mFaceNumber;
    public int mFaceOrientation;
    /**
     * Holds the caller's array by reference and stays null until set, so later writes to that
     * array show through getFacePoint.
     */
    public float[] mFacePoints;
    public int mFaceWidth;

    /**
     * Writes one debug log line per call, so polling any logging getter each frame adds one log
     * entry per call.
     */
    public int getBlurType() {
        Log.d(TAG, "mBlurType = " + this.mBlurType);
        return this.mBlurType;
    }

    /**
     * Only getter without logging; it hands back the stored array itself, so writing into the
     * result changes this object.
     */
    public float[] getFacePoint() {
        return this.mFacePoints;
    }

    public int getFaceNumber() {
        Log.d(TAG, "mFaceNumber = " + this.mFaceNumber);
        return this.mFaceNumber;
    }

    public int getFaceHeight() {
        Log.d(TAG, "mFaceHeight = " + this.mFaceHeight);
        return this.mFaceHeight;
    }

    public int getFaceWidth() {
        Log.d(TAG, "mFaceWidth = " + this.mFaceWidth);
        return this.mFaceWidth;
    }

    public int getFaceOrientation() {
        Log.d(TAG, "mFaceOrientation = " + this.mFaceOrientation);
        return this.mFaceOrientation;
    }

    public float getBlurLevel() {
        Log.d(TAG, "mBlurLevel = " + this.mBlurLevel);
        return this.mBlurLevel;
    }

    public float getBeautyLevel() {
        Log.d(TAG, "mBeautyLevel = " + this.mBeautyLevel);
        return this.mBeautyLevel;
    }

    public int getBeautyEnable() {
        Log.d(TAG, "mBeautyEnable = " + this.mBeautyEnable);
        return this.mBeautyEnable;
    }

    public void setBlurType(int mBlurType) {
        this.mBlurType = mBlurType;
    }

    /**
     * Takes null without a check, after which getFacePoint returns null.
     */
    public void setFacePoint(float[] mFacePoints) {
        this.mFacePoints = mFacePoints;
    }

    public void setFaceNumber(int mFaceNumber) {
        this.mFaceNumber = mFaceNumber;
    }

    public void setFaceHeight(int mFaceHeight) {
        this.mFaceHeight = mFaceHeight;
    }

    public void setFaceWidth(int mFaceWidth) {
        this.mFaceWidth = mFaceWidth;
    }

    public void setFaceOrientation(int mFaceOrientation) {
        this.mFaceOrientation = mFaceOrientation;
    }

    public void setBlurLevel(float mBlurLevel) {
        this.mBlurLevel = mBlurLevel;
    }

    public void setBeautyLevel(float mBeautyLevel) {
        this.mBeautyLevel = mBeautyLevel;
    }

    public void setBeautyEnable(int mBeautyEnable) {
        this.mBeautyEnable = mBeautyEnable;
    }
}
