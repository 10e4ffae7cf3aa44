package com.android.ex.camera2.portability.vendortag;

import com.android.ex.camera2.utils.CameraHelper;

/**
 * A class that contains a collection of useful values relating to the
 * {@link android.hardware.camera2.CaptureRequest}/{@link android.hardware.camera2.CaptureResult}
 * vendor tags.
 */
public class VendorTagMetadata {
    /**
     * These shared single-element arrays are public. Writing into an element changes the value for
     * every caller, so treat them as read-only.
     */
    public static final int[] zeroValue = new int[]{0};
    public static final int[] oneValue = new int[]{1};

    // Created but not kept.
    static {
        // This block runs after the two arrays above are assigned, because static initializers run
        // in textual order. The returned keys are discarded.
        CameraHelper.newCharacteristicsKey("com.mediatek.facefeature.availableasdmodes",
                int[].class);
        CameraHelper.newCharacteristicsKey("com.mediatek.nrfeature.available3dnrmodes",
                int[].class);
    }
}
