/*
 * Holds process-wide night-shot tuning as static fields loaded from a JSON document:
 * nightConfigData parses the text, and jsonOpt copies each key into its field, using getNightMode
 * and getPhotoSize to turn string entries into the enum and a Size. Camera geometry arrives
 * separately through setCameraCharacteristics, which also caches the sensor active-array
 * rectangle, and through setRenderRect. No instance state exists, so every reader sees whatever
 * the last load or setter wrote, and loading has to happen before the fields are read.
 */
package com.syronix.android.lowlight;

import android.graphics.Rect;
import android.hardware.camera2.CameraCharacteristics;
import android.util.Log;
import android.util.Size;

import org.json.JSONException;
import org.json.JSONObject;

public class NightShotConfig {
    /**
     * jsonOpt uses -1 as the fallback for maskMode, which equals MASK_MODE_NONE.
     */
    public static final int MASK_MODE_FACE = 0;
    public static final int MASK_MODE_NONE = -1;
    public static final int MASK_MODE_PORTRAIT = 1;
    public static final String TAG = "NightShotConfig";
    public static boolean useEV = false;

    public static boolean normalExpFlag = false;

    /**
     * Initial values hold only until jsonOpt runs; most keys read there without an explicit
     * fallback replace them even when the key is absent.
     */
    public static Long maxExp = 290000000L;
    public static Long minExp = 1666L;
    public static Integer maxSensitity = 5400;
    public static Integer minSensitity = 100;
    public static Integer maxDgain = 100;
    public static Integer minDgain = 100;
    public static boolean qcomMfnr = false;
    /**
     * jsonOpt uses -1 as the fallback for each of these, so an absent key restores the initial -1.
     */
    public static int aeMeterMode = -1;
    public static int edgeMode = -1;
    public static int noiseReductionMode = -1;
    public static int sharpness = -1;
    public static int saturation = -1;
    public static int contrast = -1;
    public static int sceneMode = -1;

    public static int dGainThr = 100;
    public static int sensitityThr = 399;
    public static double ExpMultiple = 2;
    public static double ISOReduce = 2;
    public static double highLighYtarget = 60;
    public static double lowLighYtarget = 90;
    public static double Ytarget = 90;
    public static double lowLightMeanYthr = 80;
    public static double highLightMeanYthr = 110;
    public static int highLight255Thr = 254;
    public static int histLowLightLevel = 64;
    public static int histHighLightLevel = 240;
    public static double histLowLightPercentAlgo = 0.9;
    public static double histHightLightPercentAlgo = 0.005;
    public static double histHightLight255PercentAlgo = -1;
    public static double highLight255RealPercentAlgo = 0.03;
    public static boolean mfnr_minExp_mfb = true;

    public static double HfpsBrightenTimes = 2;
    public static double LfpsBrightenTimes = 2;
    public static double minBrightenTimes = 1;
    public static double darkenTimes = 6;
    public static double darken_rate = 1.5;
    public static double brighten_rate = 1.5;
    public static double ExpISO_ratio = 1;
    public static double darkenExpISO_ratio = 1;
    public static double Lfps_HightlightThr = 0.001;
    public static Long Lfps_ExptimeThr = Long.valueOf(50000000);
    public static boolean Newpolicy = false;
    public static boolean balanceISPExp = true;
    public static boolean balanceISOExp = false;
    public static double dGainReduce = 1.0;
    public static int darkenMinISO = 100;
    public static double lowlightAdaptiveExpThredhold = -1;
    public static double lowlightAdaptiveExpTimes = 2;

    public static boolean isProMode = false;
    public static NightMode NIGHT_MODE = NightMode.NONE;
    public static String mProductName = null;
    /**
     * Has no initializer, so it reads 0 (MASK_MODE_FACE) until jsonOpt sets it; after a load
     * without the key it is -1.
     */
    public static int maskMode;

    public static boolean HDRPLUS_FAST_MODE = false;
    public static int HDRPLUS_NR_LEVEL = 0;
    public static int HDRPLUS_LNR_LEVEL = 0;
    public static double HDRPLUS_SP_LEVEL = 0;
    public static int HDRPLUS_TMO_LEVEL = 0;

    public static double HDRPLUS_CONTRAST_LEVEL = 0;
    public static int LOWLIGHT_BRIGHTNESS_LEVEL = 0;
    public static int LOWLIGHT_CNR_LEVEL = 0;
    public static int LOWLIGHT_LNR_LEVEL = 0;
    public static double LOWLIGHT_CONTRAST_LEVEL = 0;
    public static double LOWLIGHT_SHARPNESS_LEVEL = 0;

    /**
     * Stays null until a load, and is set to null when the configured size text has no 'x'.
     */
    public static Size photoSize = null;
    public static int photoForamt = 35;
    public static String BIN_FILE_PATH = null;
    public static String FACE_MODEL_PATH = null;
    /**
     * These three are written only by the setters below and are null until those are called.
     */
    public static Rect mRenderRect;
    public static CameraCharacteristics mCameraCharacteristics;
    public static Rect mCropRectangle;

    public static enum CaptureType {
        LOWLIGHT_HDR,
        LOWLIGHT,
        NONE;

        private CaptureType() {
        }
    }

    public enum NightMode {
        MFNR_ISP,
        MFNR_SOFTWARE,
        HDRPLUS,
        HIGHLIGHT_SUPPRESSION,
        MFNR_HDR,
        NONE;

        private NightMode() {
        }
    }

    public static final String MFNR_ISP_MODE = "mfnr_isp_mode";
    public static final String MFNR_SOFTWARE_MODE = "mfnr_software_mode";
    public static final String HDRPLUS_MODE = "hdrplus_mode";
    public static final String HIGHLIGHT_SUPPRESSION_MODE = "highlight_suppression_mode";
    public static final String MFNR_HDR_MODE = "mfnr_hdr_mode";

    public static String getBinFilePath() {
        return BIN_FILE_PATH;
    }

    public static String getFaceModelPath() {
        return FACE_MODEL_PATH;
    }

    /**
     * Matches the name case-insensitively against the five mode strings, so "HDRPLUS_MODE" yields
     * HDRPLUS; null or any unknown text falls through to NONE because equalsIgnoreCase returns
     * false for null.
     */
    public static NightMode getNightMode(String nightModeName) {
        if (MFNR_ISP_MODE.equalsIgnoreCase(nightModeName)) {
            return NightMode.MFNR_ISP;
        } else if (MFNR_SOFTWARE_MODE.equalsIgnoreCase(nightModeName)) {
            return NightMode.MFNR_SOFTWARE;
        } else if (HDRPLUS_MODE.equalsIgnoreCase(nightModeName)) {
            return NightMode.HDRPLUS;
        } else if (HIGHLIGHT_SUPPRESSION_MODE.equalsIgnoreCase(nightModeName)) {
            return NightMode.HIGHLIGHT_SUPPRESSION;
        } else if (MFNR_HDR_MODE.equalsIgnoreCase(nightModeName)) {
            return NightMode.MFNR_HDR;
        } else {
            return NightMode.NONE;
        }
    }

    /**
     * Splits at the first lowercase 'x': "1920x1080" gives i = 4, w = 1920, h = 1080. Text without
     * 'x', including an uppercase 'X', returns null; non-numeric or extra characters on either
     * side, as in "1920x1080x2", throw NumberFormatException, and a null argument throws
     * NullPointerException.
     */
    public static Size getPhotoSize(String sizeText) {
        int i = sizeText.indexOf('x');
        if (i == -1) {
            return null;
        }
        int w = Integer.parseInt(sizeText.substring(0, i));
        int h = Integer.parseInt(sizeText.substring(i + 1));
        return new Size(w, h);

    }

    /**
     * Returns true only when the text parses as a JSON object and jsonOpt has run; null or empty
     * content and malformed JSON return false and leave every field as it was.
     */
    public static boolean nightConfigData(String content) {
        boolean result = false;
        Log.i(TAG, "nightConfigData start");
        if (content == null || content.length() <= 0) {
            Log.e(TAG, "customized_camera_preferences.xml is null.");
        } else {
            try {
                JSONObject jsonObject = new JSONObject(content);

                jsonOpt(jsonObject);
                result = true;
                Log.i(TAG, " mProductName : " + mProductName);
                Log.i(TAG, "nightConfigData end");
            } catch (JSONException e) {
                StringBuilder tmp = new StringBuilder();
                tmp.append("Cannot parse customized_camera_preferences.xml! Please check format.");
                tmp.append(e.toString());
                Log.e(TAG, tmp.toString());
            }
        }
        return result;
    }

    /**
     * Assigns each field it reads in a fixed sequence with no range checks; it can also be called
     * directly with an already-parsed object.
     */
    public static void jsonOpt(JSONObject jsonObject) {
        String _mfnr_minExp_mfb;

        useEV = jsonObject.optBoolean("useEV", false);

        normalExpFlag = jsonObject.optBoolean("normalExpFlag", false);

        // optInt and optLong without a fallback return 0, and optDouble returns NaN, for a missing
        // or non-numeric key; for example an absent "Ytarget" turns 90 into NaN and an absent
        // "maxExp" turns 290000000 into 0.
        dGainThr = jsonObject.optInt("dGainThr");
        sensitityThr = jsonObject.optInt("sensitityThr");
        ExpMultiple = jsonObject.optDouble("ExpMultiple");
        ISOReduce = jsonObject.optDouble("ISOReduce");
        histHighLightLevel = jsonObject.optInt("histHighLightLevel");
        histLowLightLevel = jsonObject.optInt("histLowLightLevel");
        histHightLightPercentAlgo = jsonObject.optDouble("histHightLightPercentAlgo");
        histHightLight255PercentAlgo = jsonObject.optDouble("histHightLight255PercentAlgo");
        histLowLightPercentAlgo = jsonObject.optDouble("histLowLightPercentAlgo");
        highLight255RealPercentAlgo = jsonObject.optDouble("highLight255RealPercentAlgo");

        Ytarget = jsonObject.optDouble("Ytarget");
        lowLightMeanYthr = jsonObject.optDouble("lowLightMeanYthr");
        highLightMeanYthr = jsonObject.optDouble("highLightMeanYthr");

        lowLighYtarget = jsonObject.optDouble("lowLighYtarget");
        highLighYtarget = jsonObject.optDouble("highLighYtarget");

        // Unlike the neighbouring keys this one has an explicit fallback, so an absent key keeps
        // 254.
        highLight255Thr = jsonObject.optInt("highLight255Thr", 254);

        HfpsBrightenTimes = jsonObject.optDouble("HfpsBrightenTimes");
        LfpsBrightenTimes = jsonObject.optDouble("LfpsBrightenTimes");
        minBrightenTimes = jsonObject.optDouble("minBrightenTimes");
        darkenTimes = jsonObject.optDouble("darkenTimes");
        darken_rate = jsonObject.optDouble("darken_rate");
        brighten_rate = jsonObject.optDouble("brighten_rate");
        ExpISO_ratio = jsonObject.optDouble("ExpISO_ratio");
        darkenExpISO_ratio = jsonObject.optDouble("darkenExpISO_ratio");
        Lfps_HightlightThr = jsonObject.optDouble("Lfps_HightlightThr");
        // optLong returns a primitive that is boxed into the Long field, so this is 0 rather than
        // null when the key is absent.
        Lfps_ExptimeThr = jsonObject.optLong("Lfps_ExptimeThr");

        Newpolicy = jsonObject.optBoolean("Newpolicy", false);
        balanceISPExp = jsonObject.optBoolean("balanceISPExp", true);
        balanceISOExp = jsonObject.optBoolean("balanceISOExp", false);
        dGainReduce = jsonObject.optDouble("dGainReduce");
        darkenMinISO = jsonObject.optInt("darkenMinISO");

        maxExp = jsonObject.optLong("maxExp");
        minExp = jsonObject.optLong("minExp");
        maxSensitity = jsonObject.optInt("maxSensitity");
        minSensitity = jsonObject.optInt("minSensitity");
        maxDgain = jsonObject.optInt("maxDgain");
        minDgain = jsonObject.optInt("minDgain");
        qcomMfnr = jsonObject.optBoolean("qcomMfnr", false);

        maskMode = jsonObject.optInt("maskMode", -1);

        aeMeterMode = jsonObject.optInt("aeMeterMode", -1);
        edgeMode = jsonObject.optInt("edgeMode", -1);
        noiseReductionMode = jsonObject.optInt("noiseReductionMode", -1);
        sharpness = jsonObject.optInt("sharpness", -1);
        saturation = jsonObject.optInt("saturation", -1);
        contrast = jsonObject.optInt("contrast", -1);
        sceneMode = jsonObject.optInt("sceneMode", -1);

        HDRPLUS_FAST_MODE = jsonObject.optBoolean("HDRPLUS_FAST_MODE", false);

        HDRPLUS_NR_LEVEL = jsonObject.optInt("HDRPLUS_NR_LEVEL", 0);
        HDRPLUS_LNR_LEVEL = jsonObject.optInt("HDRPLUS_LNR_LEVEL", 0);
        HDRPLUS_SP_LEVEL = jsonObject.optDouble("HDRPLUS_SP_LEVEL", 0);
        HDRPLUS_TMO_LEVEL = jsonObject.optInt("HDRPLUS_TMO_LEVEL", 0);

        HDRPLUS_CONTRAST_LEVEL = jsonObject.optDouble("HDRPLUS_CONTRAST_LEVEL", 0);

        // These fallbacks differ from the initializers: before any load LOWLIGHT_CNR_LEVEL is 0,
        // but after a load without the key it is 2; likewise LNR becomes 4, contrast 0.2 and
        // sharpness 0.18.
        LOWLIGHT_CNR_LEVEL = jsonObject.optInt("LOWLIGHT_CNR_LEVEL", 2);
        LOWLIGHT_LNR_LEVEL = jsonObject.optInt("LOWLIGHT_LNR_LEVEL", 4);
        LOWLIGHT_BRIGHTNESS_LEVEL = jsonObject.optInt("LOWLIGHT_BRIGHTNESS_LEVEL", 0);
        LOWLIGHT_CONTRAST_LEVEL = jsonObject.optDouble("LOWLIGHT_CONTRAST_LEVEL", 0.2);
        LOWLIGHT_SHARPNESS_LEVEL = jsonObject.optDouble("LOWLIGHT_SHARPNESS_LEVEL", 0.18);

        _mfnr_minExp_mfb = jsonObject.optString("mfnr_minExp_mfb");
        if (_mfnr_minExp_mfb != null) {
            // Only the text "false" in any letter case clears the flag; any other value, or an
            // absent key, sets it true.
            if (_mfnr_minExp_mfb.equalsIgnoreCase("False")) {
                mfnr_minExp_mfb = false;
            } else {
                mfnr_minExp_mfb = true;
            }
        }
        
        mProductName = jsonObject.optString("productName");
        

        // An absent or unrecognised mode resets NIGHT_MODE to NONE through getNightMode.
        NIGHT_MODE = getNightMode(jsonObject.optString("NIGHT_MODE"));

        // The fallback contains no 'x', so an absent key leaves photoSize null, while a malformed
        // size such as "axb" throws NumberFormatException here.
        photoSize = getPhotoSize(jsonObject.optString("photoSize", ""));

        photoForamt = jsonObject.optInt("photoForamt", 35);

        // Both fallbacks match the initializers, so an absent key leaves -1 and 2 in place.
        lowlightAdaptiveExpThredhold = jsonObject.optDouble("lowlightAdaptiveExpThredhold", -1);
        lowlightAdaptiveExpTimes = jsonObject.optDouble("lowlightAdaptiveExpTimes", 2);

        Log.i(TAG, " histLowLightPercentAlgo : " + histLowLightPercentAlgo + " histHightLightPercentAlgo : "
                + histHightLightPercentAlgo +
                " mProductName : " + mProductName + " mNightMode : " + NIGHT_MODE);
    }


    public static void setBinFilePath(String binFilePath) {
        BIN_FILE_PATH = binFilePath;
    }

    public static void setFaceModelPath(String faceModelPath) {
        FACE_MODEL_PATH = faceModelPath;
    }

    public static void setCameraCharacteristics(CameraCharacteristics characteristics) {
        // If characteristics is null, this assignment still happens, and the next line then throws
        // NullPointerException before anything is logged.
        mCameraCharacteristics = characteristics;
        // Caches the sensor active-array rectangle so callers can read it without querying the
        // characteristics again.
        mCropRectangle = characteristics.get(CameraCharacteristics.SENSOR_INFO_ACTIVE_ARRAY_SIZE);
        Log.w(TAG, "setCameraCharacteristics mCropRectangle = " + mCropRectangle);
    }

    public static void setRenderRect(Rect renderRect) {
        mRenderRect = renderRect;
    }

}
