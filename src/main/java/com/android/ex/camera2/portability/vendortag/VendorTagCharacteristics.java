/*
 * Declares shared static keys for reading vendor-specific tags from CameraCharacteristics. Each
 * key is built once, when the class is first initialised, by CameraHelper.newCharacteristicsKey
 * from a tag name and the class of its value. The class holds no instance state, and its field
 * initialisers and static block run in the order they appear.
 */
package com.android.ex.camera2.portability.vendortag;

import android.hardware.camera2.CameraCharacteristics;

import com.android.ex.camera2.utils.CameraHelper;

/**
 * A holding place for characteristics keys that correspond to vendor tags seen
 * in different implementation of the Camera2 framework.
 */
public class VendorTagCharacteristics {
    // Created but not kept.
    static {
        // This static block runs before any field below is built, and the key it creates is
        // discarded. If this call throws, class initialisation fails and none of the fields become
        // usable.
        CameraHelper.newCharacteristicsKey("android.depth.depthIsExclusive", boolean.class);
    }

    /**
     * Array-valued keys pass int[].class. Single-value keys such as sprdAvailableAiScene pass
     * Integer.class, which matches their type argument.
     */
    public static final CameraCharacteristics.Key<int[]> availableMfbModes =
            CameraHelper.newCharacteristicsKey("com.mediatek.mfnrfeature.availablemfbmodes",
                    int[].class);

    public static final CameraCharacteristics.Key<Integer> sprdAvailableAiScene =
            CameraHelper.newCharacteristicsKey("com.addParameters.sprdAvailableAIScene",
                    Integer.class);

    public static final CameraCharacteristics.Key<int[]> availableSaturation =
            CameraHelper.newCharacteristicsKey("com.addParameters.availableSaturation",
                     int[].class);

    public static final CameraCharacteristics.Key<int[]> availableBrightness =
            CameraHelper.newCharacteristicsKey("com.addParameters.availableBrightness",
                    int[].class);

    public static final CameraCharacteristics.Key<int[]> availableContrast =
            CameraHelper.newCharacteristicsKey("com.addParameters.availableContrast",
                    int[].class);

    public static final CameraCharacteristics.Key<int[]> availableIso =
            CameraHelper.newCharacteristicsKey("com.addParameters.availableISO",
                    int[].class);

    public static final CameraCharacteristics.Key<int[]> availableMeteringModes =
            CameraHelper.newCharacteristicsKey("com.addParameters.availableMeteringMode",
                    int[].class);

    public static final CameraCharacteristics.Key<Integer> availableSmileEnable =
            CameraHelper.newCharacteristicsKey("com.addParameters.availableSmileEnable",
                    Integer.class);
}
