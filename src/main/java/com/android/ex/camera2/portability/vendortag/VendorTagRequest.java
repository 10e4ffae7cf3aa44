/*
 * Declares shared static CaptureRequest keys for vendor and private tag names, so callers can set
 * or read those tags on a CaptureRequest.Builder. Each key is built once, at class initialisation,
 * by CameraHelper.newRequestKey from a tag string and a value class. A trailing static block
 * builds further keys and discards them. isKeySupported lets a caller probe a builder before using
 * one of these keys: it returns false when the lookup throws IllegalArgumentException. The class
 * has no instance state, so every key is shared by all callers.
 */
package com.android.ex.camera2.portability.vendortag;

import android.hardware.camera2.CaptureRequest;

import com.android.ex.camera2.utils.CameraHelper;

/**
 * A holding place for request keys that correspond to vendor tags seen
 * in different implementation of the Camera2 framework.
 */
public class VendorTagRequest {
    /**
     * Array-typed keys pass the array class itself, here int[].class, so the field's type argument
     * and the value class match exactly.
     */
    public static final CaptureRequest.Key<int[]> forceFace3a =
            CameraHelper.newRequestKey("com.mediatek.facefeature.forceface3a",
                    int[].class);

    /**
     * Scalar keys like this one pass the primitive int.class while the field's type argument is
     * Integer, because Java generics cannot take a primitive. An int value handed to a builder
     * through this key is therefore autoboxed.
     */
    public static final CaptureRequest.Key<Integer> capMode =
            CameraHelper.newRequestKey("com.addParameters.capMode",
                    int.class);

    public static final CaptureRequest.Key<Integer> contrast =
            CameraHelper.newRequestKey("com.addParameters.contrast",
                    int.class);

    public static final CaptureRequest.Key<Integer> sprd3BlurFNumber =
            CameraHelper.newRequestKey("com.addParameters.sprd3BlurFNumber",
                    int.class);

    public static final CaptureRequest.Key<Integer> sprd3BlurSensorRotation =
            CameraHelper.newRequestKey("com.addParameters.sprd3BlurSensorRotation",
                    int.class);

    public static final CaptureRequest.Key<Integer> sprd3dnrEnabled =
            CameraHelper.newRequestKey("com.addParameters.sprd3dnrEnabled",
                    int.class);

    public static final CaptureRequest.Key<Integer> sprdZslEnabled =
            CameraHelper.newRequestKey("com.addParameters.sprdZslEnabled",
                    int.class);

    public static final CaptureRequest.Key<Integer> brightness =
            CameraHelper.newRequestKey("com.addParameters.brightness",
                    int.class);

    public static final CaptureRequest.Key<int[]> perfectSkinLevel =
            CameraHelper.newRequestKey("com.addParameters.perfectskinlevel",
                    int[].class);

    public static final CaptureRequest.Key<Integer> meteringMode =
            CameraHelper.newRequestKey("com.addParameters.meteringMode",
                    int.class);

    /**
     * This key follows the same primitive pattern, passing boolean.class under a Boolean type
     * argument.
     */
    public static final CaptureRequest.Key<Boolean> mirror =
            CameraHelper.newRequestKey("com.addParameters.mirror",
                    boolean.class);

    public static final CaptureRequest.Key<int[]> cshotCapture =
            CameraHelper.newRequestKey("com.mediatek.cshotfeature.capture", int[].class);

    /**
     * Unlike cshotCapture above, this tag's value class is a raw byte[] rather than int[].
     */
    public static final CaptureRequest.Key<byte[]> zslMode =
            CameraHelper.newRequestKey("com.mediatek.control.capture.zsl.mode", byte[].class);

    /**
     * This key is built through the same helper even though its name is in the framework's android
     * namespace rather than a vendor one.
     */
    public static final CaptureRequest.Key<Boolean> enableZsl =
            CameraHelper.newRequestKey("android.control.enableZsl", boolean.class);

    public static final CaptureRequest.Key<Integer> saturation =
            CameraHelper.newRequestKey("com.addParameters.saturation",
                    int.class);

    public static final CaptureRequest.Key<Integer> slowMotion =
            CameraHelper.newRequestKey("com.addParameters.slowMotion",
                    int.class);

    public static final CaptureRequest.Key<Integer> sprdAppModeId =
            CameraHelper.newRequestKey("com.addParameters.sprdAppmodeId",
                    int.class);

    /**
     * This key passes the boxed Integer.class instead of int.class. Its tag name is requested
     * again, and the result discarded, in the static block below.
     */
    public static final CaptureRequest.Key<Integer> useSaturation =
            CameraHelper.newRequestKey("org.codeaurora.qcamera3.saturation.use_saturation",
                    Integer.class);

    /**
     * This tag name is also built a second time, and discarded, in the static block below.
     */
    public static final CaptureRequest.Key<Integer> contrastLevel =
            CameraHelper.newRequestKey("org.codeaurora.qcamera3.contrast.level",
                    Integer.class);

    public static final CaptureRequest.Key<Integer> iso =
            CameraHelper.newRequestKey("com.addParameters.iso",
                    int.class);

    /**
     * The four sceneInfo keys share the android.private prefix, and all of them pass
     * Integer.class.
     */
    public static final CaptureRequest.Key<Integer> sceneSaturation =
            CameraHelper.newRequestKey("android.private.sceneInfo.saturation",
                    Integer.class);

    public static final CaptureRequest.Key<Integer> sceneContrast =
            CameraHelper.newRequestKey("android.private.sceneInfo.contrast",
                    Integer.class);

    public static final CaptureRequest.Key<Integer> sceneBrightness =
            CameraHelper.newRequestKey("android.private.sceneInfo.brightness",
                    Integer.class);

    public static final CaptureRequest.Key<Integer> sceneIsoMode =
            CameraHelper.newRequestKey("android.private.sceneInfo.isoMode",
                    Integer.class);

    public static final CaptureRequest.Key<Integer> sprdAiSceneEnabled =
            CameraHelper.newRequestKey("com.addParameters.sprdAISceneEnabled",
                    int.class);



    public static final CaptureRequest.Key<int[]> multiCamFeatureMode =
            CameraHelper.newRequestKey("com.mediatek.multicamfeature.multiCamFeatureMode",
                    int[].class);


    public static final CaptureRequest.Key<int[]> dofLevel =
            CameraHelper.newRequestKey("com.mediatek.stereofeature.doflevel", int[].class);

    public static final CaptureRequest.Key<int[]> vsdofPreviewSize =
            CameraHelper.newRequestKey("com.mediatek.vsdoffeature.vsdofFeaturePreviewSize", int[].class);

    public static final CaptureRequest.Key<int[]> vsdofCaptureWarningMsg =
            CameraHelper.newRequestKey("com.mediatek.vsdoffeature.vsdofFeatureCaptureWarningMsg", int[].class);

    public static final CaptureRequest.Key<Integer> bokehBlurType =
            CameraHelper.newRequestKey("com.qti.node.bokehsnap.BlurType",int.class);

    /**
     * Float-typed keys pass float.class, so the blur and beauty levels take fractional values,
     * while the neighbouring type, enable and orientation keys take integers.
     */
    public static final CaptureRequest.Key<Float> bokehBlurLevel =
            CameraHelper.newRequestKey("com.qti.node.bokehsnap.BlurLevel",float.class);

    public static final CaptureRequest.Key<Integer> bokehBeautyEnable =
            CameraHelper.newRequestKey("com.qti.node.bokehsnap.BeautyEnable",int.class);

    public static final CaptureRequest.Key<Float> bokehBeautyLevel =
            CameraHelper.newRequestKey("com.qti.node.bokehsnap.BeautyLevel",float.class);

    public static final CaptureRequest.Key<Integer> bokehFaceOrientation =
            CameraHelper.newRequestKey("com.qti.node.bokehsnap.FaceOrientation",int.class);

    public static final CaptureRequest.Key<int[]> bokehOrigionSize =
            CameraHelper.newRequestKey("com.qti.node.bokehsnap.OrigionSize",int[].class);

    public static final CaptureRequest.Key<Integer> bokehFaceNumber =
            CameraHelper.newRequestKey("com.qti.node.bokehsnap.FaceNumber",int.class);

    public static final CaptureRequest.Key<float[]> bokehFacePoint =
            CameraHelper.newRequestKey("com.qti.node.bokehsnap.FacePoint",float[].class);


    /**
     * This is used to control the MFB mode.
     */
    public  static final CaptureRequest.Key<int[]> mfbMode =
            CameraHelper.newRequestKey("com.mediatek.mfnrfeature.mfbmode",
                    int[].class);

    public  static final CaptureRequest.Key<int[]> vsdofPreviewMode =
            CameraHelper.newRequestKey("com.mediatek.vsdoffeature.vsdofFeaturePreviewMode",
                    int[].class);

    public  static final CaptureRequest.Key<int[]> aeIsoSpeed =
            CameraHelper.newRequestKey("com.mediatek.3afeature.aeIsoSpeed",
                    int[].class);

    public static final CaptureRequest.Key<int[]> remosaicEnable =
            CameraHelper.newRequestKey("com.mediatek.control.capture.remosaicenable",
                    int[].class);

    /**
     * VendorTagResult also builds a request key from this same tag name and value class, in its
     * own static block.
     */
    public static final CaptureRequest.Key<int[]> hfpsMode =
            CameraHelper.newRequestKey("com.mediatek.streamingfeature.hfpsMode", int[].class);

    /**
     * This key passes byte.class under a Byte type argument, the narrowest scalar value type among
     * these keys.
     */
    public static final CaptureRequest.Key<Byte> customNoiseReduction =
            CameraHelper.newRequestKey("org.quic.camera.CustomNoiseReduction.CustomNoiseReduction",
                    byte.class);

    // Created but not kept.
    static {
        // Static initialisers execute in textual order, so this block runs after every field
        // initialiser above. Each key it builds is returned and dropped, so none of them can later
        // be passed to isKeySupported or set on a builder.
        CameraHelper.newRequestKey("com.mediatek.eisfeature.eismode", int[].class);
        // This tag name is requested twice in this block: with int[].class here and with int.class
        // two lines below.
        CameraHelper.newRequestKey("com.mediatek.nrfeature.3dnrmode", int[].class);
        CameraHelper.newRequestKey("com.mediatek.facefeature.asdmode", int.class);
        CameraHelper.newRequestKey("com.mediatek.nrfeature.3dnrmode", int.class);
        CameraHelper.newRequestKey("com.tinno.control.aemode", byte[].class);
        CameraHelper.newRequestKey("com.addParameters.sensororientation", byte.class);
        CameraHelper.newRequestKey("com.addParameters.sensorrotation", int.class);
        CameraHelper.newRequestKey("org.codeaurora.qcamera3.sharpness.strength",
                Integer.class);
        CameraHelper.newRequestKey("org.codeaurora.qcamera3.iso_exp_priority.use_iso_value",
                Integer.class);
        // This is the only call in the class that passes Long.class as the value class.
        CameraHelper.newRequestKey("org.codeaurora.qcamera3.iso_exp_priority.use_iso_exp_priority",
                Long.class);
        CameraHelper.newRequestKey("com.mediatek.configure.setting.dualcam.verify.mode", int[].class);
        CameraHelper.newRequestKey("org.codeaurora.qcamera3.stats.qkbokeh_feature",int.class);
        CameraHelper.newRequestKey("com.qti.node.bokehsnap.ProcessedTuningMode",byte[].class);
        CameraHelper.newRequestKey("org.codeaurora.qcamera3.exposure_metering.exposure_metering_mode",
                Integer.class);
        // This name and contrast.level were already used for the useSaturation and contrastLevel
        // fields. sharpness.strength and exposure_metering_mode are each also requested twice
        // within this block.
        CameraHelper.newRequestKey("org.codeaurora.qcamera3.saturation.use_saturation",
                Integer.class);
        CameraHelper.newRequestKey("org.codeaurora.qcamera3.sharpness.strength",
                Integer.class);
        CameraHelper.newRequestKey("org.codeaurora.qcamera3.contrast.level",
                Integer.class);
        CameraHelper.newRequestKey(
                "org.codeaurora.qcamera3.exposure_metering.exposure_metering_mode",
                Integer.class);
        CameraHelper.newRequestKey("com.syronix.node.aiworksprv.dualblurlevel", Integer.class);
        CameraHelper.newRequestKey("org.quic.camera.eis3enable.EISV3Enable", byte.class);
    }

    //check if CaptureRequest key is supported
    public static boolean isKeySupported(CaptureRequest.Builder builder, CaptureRequest.Key<?> key) {
        // Support is probed by reading the key from the builder, and any normal return counts as
        // supported, including null.
        try {
            // A null builder throws NullPointerException here, which is not caught; only
            // IllegalArgumentException is turned into false.
            builder.get(key);
            return true;
        } catch (IllegalArgumentException e) {
            // The stack trace goes to standard error on every probe of an unsupported key, so
            // probing in a loop repeats that output.
            e.printStackTrace();
            return false;
        }
    }
}
