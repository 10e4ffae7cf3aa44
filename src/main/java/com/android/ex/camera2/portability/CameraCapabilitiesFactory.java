/*
 * Builds a log tag once on class load, without storing it.
 */
package com.android.ex.camera2.portability;

import com.android.ex.camera2.portability.debug.Log;

public class CameraCapabilitiesFactory {

    static {
        new Log.Tag("CamCapabsFact");
    }
}
