// Stand-in for the orientation package com.aw.a.faceswap.orientation of the face SDK (not served):
// the same sensor as the aniface package's (device orientation rounded to 0, 90, 180, 270).
package com.aw.a.faceswap.orientation;

import android.content.Context;

public class OrientationSensor extends com.aw.a.aniface.orientation.OrientationSensor {
    public OrientationSensor(Context context) {
        super(context);
    }
}
