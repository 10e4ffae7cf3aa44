// Stand-in for the orientation package com.aw.a.faceswap.orientation of the face SDK (not served):
// the listener that OrientationSensor calls.
package com.aw.a.faceswap.orientation;

public interface OrientationListener {
    /** The device orientation, one of 0, 90, 180, 270 degrees. */
    void onOrientationChanged(int degree);
}
