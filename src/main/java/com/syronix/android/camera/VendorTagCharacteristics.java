/*
 * Defines camera characteristics keys for vendor-specific tags, each holding an int array, so
 * callers can read sharpness and saturation ranges and the available metering modes from a
 * device's CameraCharacteristics.
 */
package com.syronix.android.camera;

import android.hardware.camera2.CameraCharacteristics;

import com.android.ex.camera2.utils.CameraHelper;

public class VendorTagCharacteristics {
    /**
     * Each key is built from a string tag name and the int[] type, and the helper's result is cast
     * to Key<int[]>.
     */
    public static final CameraCharacteristics.Key<int[]> CONTROL_QCOM_SHARPNESS_RANGE = (CameraCharacteristics.Key<int[]>) CameraHelper.newCharacteristicsKey("org.codeaurora.qcamera3.sharpness.range", int[].class);
    public static final CameraCharacteristics.Key<int[]> CONTROL_QCOM_SATURATION_RANGE = (CameraCharacteristics.Key<int[]>) CameraHelper.newCharacteristicsKey("org.codeaurora.qcamera3.saturation.range", int[].class);
    public static final CameraCharacteristics.Key<int[]> CONTROL_QCOM_EXPOSURE_METERING_MODES = (CameraCharacteristics.Key<int[]>) CameraHelper.newCharacteristicsKey("org.codeaurora.qcamera3.exposure_metering.available_modes", int[].class);
}
