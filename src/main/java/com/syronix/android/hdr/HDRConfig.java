/*
 * Holds the HDR capture settings as mutable static fields shared across the package. Field
 * initializers give start-up values. configData parses a JSON string and hands the object to
 * jsonOpt, which overwrites most fields, and getters and setters expose the results. Camera ID,
 * bin-file path and face-model path are set only through their setters, never from JSON.
 * HDRExpEngine reads mMaxExposure, mMinExposure, mMidExposure and the camera ID directly when
 * choosing bracket values, so configData has to run before a capture for the JSON values to apply.
 * Nothing here is synchronized.
 */
package com.syronix.android.hdr;

import android.graphics.ImageFormat;
import android.hardware.camera2.CaptureRequest;
import android.util.Log;
import android.util.Size;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 从设备端读取参数，用于HDR控制流程
 * 主要参数包括：最大最小曝光时间、最大最小感光度、最大最小DGain及亮度调节模型参数
 */
public class HDRConfig {
    /**
     * tag
     */
    public static final String TAG = "HDRConfig";
    /**
     * 产品名称
     */
    public static String mProductName;
    /**
     * bin文件导入路径
     */
    public static String BIN_FILE_PATH;
    /**
     * 多帧拍照的尺寸
     */
    public static Size photoSize = null;
    /**
     * 多帧拍照图像数据格式
     */
    public static int photoForamt = ImageFormat.YUV_420_888;
    /**
     * 拍照的模板类型
     */
    public static int tempLateType = 5;


    /**
     * mask模式-> 脸部
     */
    public static final int MASK_MODE_FACE = 0;
    /**
     * mask模式-> 人像
     */
    public static final int MASK_MODE_PORTRAIT = 1;
    /**
     * Third mask value; jsonOpt falls back to MASK_MODE_FACE, so maskMode becomes -1 only when the
     * JSON supplies it or a caller assigns the field.
     */
    public static final int MASK_MODE_NONE = -1;
    /**
     * mask mode
     */
    public static int maskMode = MASK_MODE_FACE;
    /**
     * 是否允许背景虚化
     */
    public static boolean blurMode = false;

    /**
     * 最大曝光时间
     */
    static public Long maxExp = Long.valueOf(290000000);
    /**
     * 是否手动设置最小曝光
     */
    static public boolean manualExpMin = false;
    /**
     * 最小曝光时间
     */
    static public Long minExp = Long.valueOf(1666);
    /**
     * 最大感光度
     */
    static public Integer maxSensitity = Integer.valueOf(5400);
    /**
     * 最小感光度
     */
    static public Integer minSensitity = Integer.valueOf(100);
    /**
     * 最大Dgain
     */
    static public Integer maxDgain = Integer.valueOf(100);
    /**
     * 最小Dgain
     */
    static public Integer minDgain = Integer.valueOf(100);
    /**
     * 是否手动曝光
     */
    static public boolean manualExp = false;


    /**
     * 亮度调节相关参数
     */
    public static double mBrightenCoeff = 1.0;

    public static double mMinBrightenTimes = 2.0;

    public static double mMaxBrightenTimes = 4.0;

    public static double mDarkenTimes = 2;

    public static double mDarkenRate = 1;

    /**
     * jsonOpt never reads this field, so it keeps this initial value unless a caller assigns it.
     */
    public static float mBrightenThresholdPer = 0.01f;
    public static boolean mNormalBrighten = false;

    public static float mSaturation = 1f;
    /**
     * HDRExpEngine derives the max from half the upper compensation bound when mMaxExposure is
     * zero or less. It derives the min from half the lower bound when mMinExposure is zero or
     * more. These -1 start values therefore take the derived branch for max but the configured
     * branch for min.
     */
    public static int mMaxExposure = -1;
    public static int mMinExposure = -1;
    /**
     * HDRExpEngine uses this unchanged as the EV for a bracket value of 0.
     */
    public static int mMidExposure = 0;

    /**
     * Edge and noise modes 1, 2 and 3 are returned by the Min, Mid and Max getters below. jsonOpt
     * defaults each to the high-quality capture request mode, replacing these -1 start values.
     */
    public static int mEdgeMode1 = -1;
    public static int mEdgeMode2 = -1;
    public static int mEdgeMode3 = -1;

    public static int mNoiseMode1 = -1;
    public static int mNoiseMode2 = -1;
    public static int mNoiseMode3 = -1;

    /**
     * Per-level frame counts; jsonOpt reads them from the keys minNum, midNum and maxNum.
     */
    public static int mMinExposureCount = 1;
    public static int mMidExposureCount = 1;
    public static int mMaxExposureCount = 5;

    public static boolean mMinMfnr = false;
    public static boolean mMidMfnr = false;
    public static boolean mMaxMfnr = false;

    public static boolean CAPTURE_ORDER_ASCE = false;

    //增加人脸AE功能
    public static boolean FACE_AE_ENABLE = true;
    //Mtk MFNR
    public static boolean MTK_MFNR_ENABLE = false;
    public static boolean SOFT_MFNR_ENABLE = false;

    public static int HDR_NR_LEVEL = 0;

    public static boolean HDR_NR_ENABLE = false;

    public static boolean HDR_DG_ENABLE = false;

    /**
     * Bit values ORed together by getHDRFlag, so they must stay distinct single bits.
     */
    public static final int HDR_FLAGS_DG = 1;
    public static final int HDR_FLAGS_CNR = 2;

    /**
     * 相机ID
     */
    public static int cameraID = -1;

    /**
     * Face model path.
     */
    public static String FACE_MODEL_PATH = null;

    /**
     * JSON format to config HDRfunc parameter.
     * JSON数据格式化
     * @param configJsonStr JSON String
     * @return config result
     */
    public static boolean configData(String configJsonStr) {
        Log.i(TAG, "ConfigData start");
        boolean ret = true;
        // A null or empty string is logged and yields false before any field is touched.
        if (configJsonStr != null && configJsonStr.length() > 0) {
            JSONObject configJSONObject = null;
            try {
                configJSONObject = new JSONObject(configJsonStr);
                // Only JSONException is caught below. A photoSize such as "axb" makes getPhotoSize
                // throw NumberFormatException, which escapes this method.
                jsonOpt(configJSONObject);
                Log.i(TAG, " mProductName : " + mProductName);
                Log.i(TAG, "ConfigData end");
            } catch (JSONException e) {
                Log.e(TAG, "Cannot parse configJsonStrl! Please check format."
                        + e.toString());
                ret = false;
            }

        } else {
            Log.e(TAG, "configJsonStr is null.");
            ret = false;
        }
        return ret;
    }

    /**
     * 参数格式化解析
     * @param configJSONObject JSON
     */
    public static void jsonOpt(JSONObject configJSONObject) {

        mProductName = configJSONObject.optString("productName", "");
        // An absent key yields the empty string, which getPhotoSize turns into a null size. This
        // is the only step in jsonOpt that can throw, and a throw leaves only mProductName
        // updated.
        photoSize = getPhotoSize(configJSONObject.optString("photoSize", ""));
        photoForamt = configJSONObject.optInt("photoForamt", ImageFormat.YUV_420_888);
        tempLateType = configJSONObject.optInt("tempLateType", 5);
        //人脸/人像模式设置
        maskMode = configJSONObject.optInt("maskMode", MASK_MODE_FACE);
        //背景虚化模式设置
        blurMode = configJSONObject.optBoolean("blurMode", false);

        //手动曝光设置
        manualExp = configJSONObject.optBoolean("manualExp", false);
        manualExpMin = configJSONObject.optBoolean("manualExpMin", false);
        //曝光时间 : exposure time
        maxExp = Long.valueOf(configJSONObject.optLong("maxExp"));
        minExp = Long.valueOf(configJSONObject.optLong("minExp"));
        //感光度
        maxSensitity = Integer.valueOf(configJSONObject.optInt("maxSensitity"));
        minSensitity = Integer.valueOf(configJSONObject.optInt("minSensitity"));
        //Dgain
        maxDgain = Integer.valueOf(configJSONObject.optInt("maxDgain"));
        minDgain = Integer.valueOf(configJSONObject.optInt("minDgain"));
        //亮度调节模型参数
        mBrightenCoeff = configJSONObject.optDouble("brightenCoeff", 1);
        // No default is given here, so a missing key stores NaN in this field and the three after
        // it.
        mMinBrightenTimes = configJSONObject.optDouble("minBrightenTimes");
        mMaxBrightenTimes = configJSONObject.optDouble("maxBrightenTimes");
        mDarkenTimes = configJSONObject.optDouble("darkenTimes");
        mDarkenRate = configJSONObject.optDouble("darkenRate");
        //直接调节亮度
        mNormalBrighten = configJSONObject.optBoolean("normalBrighten", false);
        //最大最小曝光EV值
        mMaxExposure = configJSONObject.optInt("MaxExposure", -1);
        mMidExposure = configJSONObject.optInt("MidExposure", 0);
        mMinExposure = configJSONObject.optInt("MinExposure", -1);
        //饱和度
        mSaturation = (float) configJSONObject.optDouble("saturation", 1);
        //EdgeMode
        mEdgeMode1 = configJSONObject.optInt("edgeMode1", CaptureRequest.EDGE_MODE_HIGH_QUALITY);
        mEdgeMode2 = configJSONObject.optInt("edgeMode2", CaptureRequest.EDGE_MODE_HIGH_QUALITY);
        mEdgeMode3 = configJSONObject.optInt("edgeMode3", CaptureRequest.EDGE_MODE_HIGH_QUALITY);
        //NoiseMode
        mNoiseMode1 = configJSONObject.optInt("noiseMode1", CaptureRequest.NOISE_REDUCTION_MODE_HIGH_QUALITY);
        mNoiseMode2 = configJSONObject.optInt("noiseMode2", CaptureRequest.NOISE_REDUCTION_MODE_HIGH_QUALITY);
        mNoiseMode3 = configJSONObject.optInt("noiseMode3", CaptureRequest.NOISE_REDUCTION_MODE_HIGH_QUALITY);
        //最大最小帧数
        mMinExposureCount = configJSONObject.optInt("minNum", 1);
        mMidExposureCount = configJSONObject.optInt("midNum", 1);
        mMaxExposureCount = configJSONObject.optInt("maxNum", 5);

        mMinMfnr = configJSONObject.optBoolean("minMfnr", false);
        mMidMfnr = configJSONObject.optBoolean("midMfnr", false);
        mMaxMfnr = configJSONObject.optBoolean("maxMfnr", false);
        //抓拍顺序
        CAPTURE_ORDER_ASCE = configJSONObject.optBoolean("CAPTURE_ORDER_ASCE", false);
        //人脸AE
        FACE_AE_ENABLE = configJSONObject.optBoolean("FACE_AE_ENABLE", true);
        //mtk MFNR
        MTK_MFNR_ENABLE = configJSONObject.optBoolean("MTK_MFNR_ENABLE", false);
        SOFT_MFNR_ENABLE = configJSONObject.optBoolean("SOFT_MFNR_ENABLE", false);
        //降噪与DGain
        HDR_NR_LEVEL = configJSONObject.optInt("HDR_NR_LEVEL", 0);
        HDR_NR_ENABLE = configJSONObject.optBoolean("HDR_NR_ENABLE", false);
        HDR_DG_ENABLE = configJSONObject.optBoolean("HDR_DG_ENABLE", false);
    }

    public static Size getPhotoSize(String sizeStr){
        // Splits at the first lowercase 'x': "1920x1080" gives pos 4, width 1920 and height 1080.
        // No 'x' at all, including the empty default or an uppercase 'X', returns null.
        // Non-numeric parts or a second separator, as in "1x2x3", make Integer.parseInt throw
        // NumberFormatException.
        int pos = sizeStr.indexOf('x');
        if(pos == -1){
            return null;
        }
        int width = Integer.parseInt(sizeStr.substring(0,pos));
        int height = Integer.parseInt(sizeStr.substring(pos+1));

        return new Size(width, height);
    }

    /**
     * 设置相机ID
     * @param ID
     */
    public static void setCameraID(int ID) {
        // HDRExpEngine.getMaxExposure compares this with 1 to decide whether to skip its
        // luma-based shift.
        cameraID = ID;
    }

    public static int getCameraID() {
        return cameraID;
    }

    public static boolean getManualExpMin() {
        return manualExpMin;
    }

    public static boolean getManualExp() {
        return manualExp;
    }

    public static void setBinFilePath(String binfile) {
        BIN_FILE_PATH = binfile;
    }

    public static String getBinFilePath() {
        return BIN_FILE_PATH;
    }

    public static int getPhotoForamt(){
        return photoForamt;
    }

    public static Size getPhotoSize(){
        return photoSize;
    }

    public static int getTempLateType(){
        return tempLateType;
    }

    public static boolean getFaceAeEnable(){
        return FACE_AE_ENABLE;
    }

    public static boolean getCaptureOrderAsce(){
        return CAPTURE_ORDER_ASCE;
    }

    public static boolean getMtkMfnrEnable(){
        return MTK_MFNR_ENABLE;
    }
    public static boolean getSoftMfnrEnable(){
        return SOFT_MFNR_ENABLE;
    }

    public static int getHDRFlag(){
        // Both flags on gives 1 | 2 = 3, only HDR_NR_ENABLE gives 2, and neither gives 0.
        int flag = 0;
        flag |= HDR_DG_ENABLE?HDR_FLAGS_DG:0;
        flag |= HDR_NR_ENABLE?HDR_FLAGS_CNR:0;
        return flag;
    }

    public static int getMinNoiseMode(){
        return mNoiseMode1;
    }

    public static int getMidNoiseMode(){
        return mNoiseMode2;
    }

    public static int getMaxNoiseMode(){
        return mNoiseMode3;
    }
    public static int getMinEdgeMode(){
        return mEdgeMode1;
    }

    public static int getMidEdgeMode(){
        return mEdgeMode2;
    }

    public static int getMaxEdgeMode(){
        return mEdgeMode3;
    }

    public static int getMinExposureCount(){
        return mMinExposureCount;
    }

    public static int getMidExposureCount(){
        return mMidExposureCount;
    }
    public static int getMaxExposureCount(){
        return mMaxExposureCount;
    }

    /**
     * set face model path.
     * @param path the real face model path
     */
    public static void setFaceModelPath(String path) {
        FACE_MODEL_PATH = path;
    }

    /**
     * get mask mode flag.
     * @return maskMode
     */
    public static int getMaskMode() {
        return maskMode;
    }

    /**
     * get back ground blur mode flag.
     * @return blurMode
     */
    public static boolean getBlurMode() {
        return blurMode;
    }

    /**
     * get face model path.
     * @return FACE_MODEL_PATH
     */
    public static String getFaceModelPath() {
        return FACE_MODEL_PATH;
    }
}
