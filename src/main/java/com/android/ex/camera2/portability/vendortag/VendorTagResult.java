package com.android.ex.camera2.portability.vendortag;

import android.hardware.camera2.CaptureResult;

import com.android.ex.camera2.utils.CameraHelper;

/**
 * A holding place for result keys that correspond to vendor tags seen
 * in different implementation of the Camera2 framework.
 */
public class VendorTagResult {

    // Created but not kept.
    static {
        // This block runs before the fields below are assigned, because static initializers run in
        // textual order.
        CameraHelper.newResultKey("com.mediatek.facefeature.asdmode", int.class);
        CameraHelper.newResultKey("com.mediatek.facefeature.asdresult", int[].class);
        CameraHelper.newResultKey("com.mediatek.nrfeature.3dnrmode", int.class);
        CameraHelper.newResultKey("com.mediatek.nrfeature.3dnrmode", int[].class);
    }

    public static final CaptureResult.Key<Integer> sprdAiScene =
            CameraHelper.newResultKey("com.addParameters.sprdAIScene",
                    int.class);

    public static final CaptureResult.Key<Integer> sprd3BlurCovered =
            CameraHelper.newResultKey("com.addParameters.sprd3BlurCovered",
                    int.class);

    // Created but not kept.
    static {
        // This creates a request key, not a result key, and the value is dropped like the others.
        CameraHelper.newRequestKey("com.mediatek.streamingfeature.hfpsMode", int[].class);
    }
}
