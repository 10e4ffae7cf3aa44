// Stand-in for the orientation package com.aw.a.faceswap.orientation of the face SDK (not served):
// the listener that OrientationSensor calls; the same as the aniface package's.
package com.aw.a.faceswap.orientation;

public interface OrientationListener extends com.aw.a.aniface.orientation.OrientationListener {
}
