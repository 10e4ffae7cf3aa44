/*
 * Stores what a camera device reports it supports: size, frame-rate and zoom lists, mode sets held
 * as EnumSets with their string forms, capture keys and numeric limits. Every field is public and
 * starts empty, zero or null, so callers fill it in after construction with a Stringifier. The
 * copy constructor rebuilds the containers, so the copy's collections can change without touching
 * the source. The query methods read only features and focusModes. Stringifier maps enum names to
 * lowercase, hyphenated parameter strings and back.
 */
package com.android.ex.camera2.portability;

import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.CaptureResult;
import android.media.CamcorderProfile;

import com.android.ex.camera2.portability.debug.Log;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.TreeSet;

/**
 * Holds the capabilities of a camera device.
 */
public class CameraCapabilities {

    public static Log.Tag TAG = new Log.Tag("CamCapabs");

    /**
     * Each entry is one frame-rate range array; the copy constructor shares these arrays with its
     * source rather than cloning them.
     */
    public final ArrayList<int[]> fpsRanges = new ArrayList<>();
    public final ArrayList<Integer> zoomRatios = new ArrayList<>();
    public final ArrayList<Size> pictureSizes = new ArrayList<>();
    /**
     * A TreeSet keeps the values sorted in ascending order and drops duplicates, so iterating
     * gives the lowest compensation first.
     */
    public final TreeSet<Integer> exposureCompensations= new TreeSet<>();
    public final ArrayList<Size> previewSizes = new ArrayList<>();
    public final ArrayList<Size> videoSizes = new ArrayList<>();
    public final ArrayList<Size> jpegSizes = new ArrayList<>();
    public final ArrayList<Size> videoSnapshotSizes = new ArrayList<>();
    /**
     * Sorted and duplicate-free like exposureCompensations, so the first element is the lowest
     * sensitivity.
     */
    public final TreeSet<Integer> sensitivityValues = new TreeSet<>();

    /**
     * Not final, so it can be replaced or set to null; the copy constructor guards for that case.
     */
    public List<String> sceneModeStrings = new ArrayList<>();
    /**
     * EnumSets iterate in enum declaration order, whatever order the modes were added in.
     */
    public final EnumSet<FlashMode> flashModes = EnumSet.noneOf(FlashMode.class);
    public final EnumSet<FocusMode> focusModes = EnumSet.noneOf(FocusMode.class);
    public final EnumSet<BurstNumber> burstNumbers = EnumSet.noneOf(BurstNumber.class);
    public final EnumSet<WhiteBalance> whiteBalances = EnumSet.noneOf(WhiteBalance.class);
    /**
     * Starts empty, so every Feature reads as unsupported until it is added here.
     */
    public final EnumSet<Feature> features = EnumSet.noneOf(Feature.class);
    public List<String> whiteBalanceStrings = new ArrayList<String>();
    public final EnumSet<ColorEffect> colorEffects = EnumSet.noneOf(ColorEffect.class);

    /**
     * These four keys stay null unless assigned, so readers must check for null before using them
     * in a request or result.
     */
    public CaptureResult.Key<int[]>  sceneModesResultKey = null;
    public CaptureResult.Key<int[]>  faceModesResultKey = null;
    public CaptureRequest.Key<int[]>  sceneModesRequestKey = null;
    public CaptureRequest.Key<int[]>  faceModesRequestKey = null;

    public int maxFaces;
    public Size previewSize;
    public int minExposure;
    public int maxExposure;
    public float exposureStep;
    public int maxFocusAreas;
    public int  maxMeteringAreas;
    public float minZoomRatio;
    public float maxZoomRatio;
    public float zoomStep;
    public final Stringifier stringifier;
    public String modelName;
    public CamcorderProfile camcorderProfile;

    public List<String> flashModeStrings = new ArrayList<>();
    public List<String> focusModeStrings = new ArrayList<>();

    public enum SceneMode {
        NO_SCENE_MODE, AUTO, ACTION, BARCODE, BEACH, CANDLELIGHT, FIREWORKS, HDR, LANDSCAPE,
        NIGHT, NIGHT_PORTRAIT, PARTY, PORTRAIT, SNOW, SPORTS, STEADYPHOTO, SUNSET,THEATRE
    }

    public enum ColorEffect {
        NONE, MONO, NEGATIVE, SEPIA, COLD, ANTIQUE
    }

    public enum FlashMode {
        NO_FLASH, AUTO, OFF, ON, TORCH, RED_EYE
    }

    public enum FocusMode {
        AUTO, CONTINUOUS_PICTURE, CONTINUOUS_VIDEO, EXTENDED_DOF, FIXED, INFINITY, MACRO
    }

    public enum ReductionModeEnum {
        OFF(0), FAST(1), HIGH_QUALITY(2), MINIMAL(3), ZERO_SHUTTER_LAG(4);
        /**
         * Holds the int passed to the constructor, for example HIGH_QUALITY carries 2.
         */
        public int value =0;
        ReductionModeEnum(int value){
            this.value = value;
        }
    }


    public enum AISModeEnum {
        OFF(0), MFLL(1), AIS(2), AUTO(255);
        /**
         * For example AUTO carries 255, while the other constants run from 0 to 2.
         */
        public int value =0;
        AISModeEnum(int value){
            this.value = value;
        }
    }

    public enum WhiteBalance {
        AUTO, CLOUDY_DAYLIGHT, DAYLIGHT, FLUORESCENT, INCANDESCENT, SHADE, TWILIGHT, WARM_FLUORESCENT
    }

    /**
     * Device-capable features. Assume none of these are available unless specifically reported
     * as being so.
     *
     * @see #supportsFeature(Feature)
     */
    public enum Feature {
        ZOOM, VIDEO_SNAPSHOT, FOCUS_AREA, METERING_AREA, AUTO_EXPOSURE_LOCK,
        AUTO_WHITE_BALANCE_LOCK, VIDEO_STABILIZATION
    }

    public enum BurstNumber {
        ONE, THREE, SIX, TEN, NINETYNINE
    }

    /**ISO**/
    public enum ISO {
        AUTO, ISO_1600, ISO_800, ISO_400, ISO_200, ISO_100
    }

    public final EnumSet<ISO> isoValues = EnumSet.noneOf(ISO.class);
    public List<String> isoStrings = new ArrayList<>();

    /**METERING**/
    public enum Metering{
        FRAMEAVERAGE, CENTERWEIGHTED, SPOTMETERING
    }

    public final EnumSet<Metering> meteringModes = EnumSet.noneOf(Metering.class);
    /**Contrast**/
    public enum Contrast{
        CONTRAST_ZERO, CONTRAST_ONE, CONTRAST_TWO, CONTRAST_THREE,
        CONTRAST_FOUR, CONTRAST_FIVE, CONTRAST_SIX
    }

    /**BRIGHTNESS**/
    public enum BrightNess{
        BRIGHTNESS_ZERO, BRIGHTNESS_ONE, BRIGHTNESS_TWO, BRIGHTNESS_THREE,
        BRIGHTNESS_FOUR, BRIGHTNESS_FIVE, BRIGHTNESS_SIX
    }

    /**SATURATION**/
    public enum Saturation{
        SATURATION_ZERO, SATURATION_ONE, SATURATION_TWO, SATURATION_THREE,
        SATURATION_FOUR, SATURATION_FIVE, SATURATION_SIX
    }

    public final ArrayList<String> aisModeStrings = new ArrayList<>();
    public final EnumSet<AISModeEnum> aisModes = EnumSet.noneOf(AISModeEnum.class);

    /**
     * Static default mode array.
     */
    public static final int[] DEFAULT_ONE_MODE_ARRAY = {CaptureRequest.CONTROL_MODE_AUTO};
    public static final int[] DEFAULT_ZERO_MODE_ARRAY = {CaptureRequest.CONTROL_MODE_OFF};
    public static int[] defaultModeArray = {7};
    /**
     * fallbackModeArray holds this same value as its single element.
     */
    public static int defaultModeValue = CaptureResult.CONTROL_SCENE_MODE_DISABLED;
    public static int[] fallbackModeArray = {CaptureResult.CONTROL_SCENE_MODE_DISABLED};

    /**
     * Two entries: 1920 first, then 1080.
     */
    public static final int[] DEFAULT_VIDEO_SIZE_ARRAY = {1920, 1080};

    /**
     * A {@linkplain Stringifier} class used to convert from {@linkplain Enum} types to
     * Strings and the inverse.
     */
    public static class Stringifier {

        /**
         * @param enumString Upper case string used in {@linkplain Enum} types
         * @return string Lower case string used as parameters
         * @see #fromParameterString(String)
         */
        public static String toParameterString(String enumString) {
            // Locale.US keeps case mapping independent of the device locale. For example,
            // "CONTINUOUS_PICTURE" becomes "continuous-picture". Both "_" and "-" are literal in
            // the regex, so every underscore is replaced.
            return enumString.toLowerCase(Locale.US).replaceAll("_", "-");
        }

        /**
         * @param paramString lower case string used as parameters
         * @return enumString Upper case string used in {@linkplain Enum} types
         * @see #toParameterString(String)
         */
        public static String fromParameterString(String paramString) {
            // Inverse of toParameterString: "red-eye" becomes "RED_EYE", which can then be passed
            // to an enum's valueOf.
            return paramString.toUpperCase(Locale.US).replaceAll("-", "_");
        }
    }

    public CameraCapabilities(Stringifier stringifier) {
        // Stored as given; no other field is set, so all collections start empty.
        this.stringifier = stringifier;
    }

    /**
     * Copy constructor for the camera capabilities.
     *
     * @param src Capabilities to copy from.
     */
    public CameraCapabilities(CameraCapabilities src) {
        // Each addAll copies references into this object's own container, so adding or removing
        // entries later does not affect src, but the element objects, such as int[] ranges and
        // Size values, are shared.
        fpsRanges.addAll(src.fpsRanges);
        zoomRatios.addAll(src.zoomRatios);
        pictureSizes.addAll(src.pictureSizes);
        exposureCompensations.addAll(src.exposureCompensations);
        previewSizes.addAll(src.previewSizes);
        jpegSizes.addAll(src.jpegSizes);
        videoSnapshotSizes.addAll(src.videoSnapshotSizes);
        videoSizes.addAll(src.videoSizes);
        sensitivityValues.addAll(src.sensitivityValues);
        flashModes.addAll(src.flashModes);
        focusModes.addAll(src.focusModes);
        whiteBalances.addAll(src.whiteBalances);
        features.addAll(src.features);
        whiteBalanceStrings.addAll(src.whiteBalanceStrings);
        colorEffects.addAll(src.colorEffects);
        previewSize = src.previewSize;
        minExposure = src.minExposure;
        maxExposure = src.maxExposure;
        exposureStep = src.exposureStep;
        maxFaces = src.maxFaces;
        maxFocusAreas = src.maxFocusAreas;
        maxMeteringAreas = src.maxMeteringAreas;
        minZoomRatio = src.minZoomRatio;
        maxZoomRatio = src.maxZoomRatio;
        zoomStep = src.zoomStep;
        // Both objects refer to the same Stringifier instance.
        stringifier = src.stringifier;
        modelName = src.modelName;
        camcorderProfile = src.camcorderProfile;
        burstNumbers.addAll(src.burstNumbers);
        flashModeStrings.addAll(src.flashModeStrings);
        focusModeStrings.addAll(src.focusModeStrings);
        isoValues.addAll(src.isoValues);
        meteringModes.addAll(src.meteringModes);
        isoStrings.addAll(src.isoStrings);
        aisModeStrings.addAll(src.aisModeStrings);
        // sceneModeStrings can be null in src because the field is not final. In that case, and
        // when it is empty, this copy keeps its own new empty list.
        if (src.sceneModeStrings!=null && src.sceneModeStrings.size()>0) {
            this.sceneModeStrings.addAll(src.sceneModeStrings);
        }
        aisModes.addAll(src.aisModes);
    }

    public boolean supportsFeature(Feature feature) {
        // Uses only the features set, so a feature counts as supported only if it was added
        // explicitly.
        return features.contains(feature);
    }

    /**
     * Checks whether a {@linkplain FocusMode} is supported.
     *
     * @param mode {@linkplain FocusMode}
     * @return True if the mode is supported, False otherwise.
     **/
    public final boolean supportsFocusMode(FocusMode mode) {
        // A null mode returns false without consulting the set.
        return mode != null && focusModes.contains(mode);
    }

    /**
     * Gets the set of {@linkplain FocusMode} supported.
     *
     * @return a copy of the set of {@linkplain FocusMode} supported
     **/
    public final Set<FocusMode> getFocusModes() {
        // A fresh HashSet, so callers may modify the result without changing focusModes; it loses
        // the EnumSet's declaration ordering.
        return new HashSet<>(focusModes);
    }
}
