// Stand-in for the orientation package com.aw.a.sticker.orientation of the face SDK (not served):
// the members the sticker code calls. It follows the device's orientation sensor through
// android.view.OrientationEventListener and reports it rounded to 0, 90, 180 or 270 degrees,
// once per change.
package com.aw.a.sticker.orientation;

import android.content.Context;
import android.view.OrientationEventListener;

public class OrientationSensor {
    private final OrientationEventListener eventListener;
    private OrientationListener listener;
    private int current = 0;

    public OrientationSensor(Context context) {
        eventListener = new OrientationEventListener(context) {
            @Override
            public void onOrientationChanged(int orientation) {
                onSensor(orientation);
            }
        };
    }

    void onSensor(int orientation) {
        if (orientation == OrientationEventListener.ORIENTATION_UNKNOWN) {
            return;
        }
        int rounded = ((orientation + 45) / 90 * 90) % 360;
        if (rounded != current) {
            current = rounded;
            OrientationListener l = listener;
            if (l != null) {
                l.onOrientationChanged(rounded);
            }
        }
    }

    public void setListener(OrientationListener listener) {
        this.listener = listener;
    }

    public void start() {
        if (eventListener.canDetectOrientation()) {
            eventListener.enable();
        }
    }

    public void stop() {
        eventListener.disable();
    }

    public int getCurrentOrientation() {
        return current;
    }
}
