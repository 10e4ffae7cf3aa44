/*
 * Turns accelerometer readings into one of four orientation angles (0, 90, 180 or 270) and reports
 * each result to an optional listener. The anonymous SensorEventListener in sensorListener reads
 * the x and y components of each event. It writes the angle into the shared orientation field,
 * which starts at 0 and keeps the last value, then calls directionListener. Callers must register
 * sensorListener with sensorManager themselves before any events arrive.
 */
package com.evvinix.scamera.magicui.sticker.acceler;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * Program Name:加速传感器
 */

public class Accelerometer {

    public SensorManager sensorManager = null;
    public boolean listening =false;
    public int orientation;

    public IDirectionListener directionListener;

    public Accelerometer(Context context) {
        sensorManager = (SensorManager) context
                .getSystemService(Context.SENSOR_SERVICE);

        orientation = 0;
    }

    public SensorEventListener sensorListener = new SensorEventListener() {

        @Override
        public void onSensorChanged(SensorEvent event) {
            if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
                float xValue = event.values[0];
                float yValue = event.values[1];
                float zValue = event.values[2];

                // Readings with both axes at or below 3.0 in magnitude, such as a device lying
                // flat, leave orientation unchanged and trigger no callback.
                if (Math.abs(xValue) > 3.0 || Math.abs(yValue) > 3.0) {
                    // The larger axis decides and its sign picks the angle: x = 5, y = -2 gives
                    // 270, while x = 1, y = -6 gives 180. Equal magnitudes fall to the y branch.
                    if (Math.abs(xValue) > Math.abs(yValue)) {
                        if (xValue > 0) {
                            orientation= 270;
                        } else {
                            orientation = 90;
                        }
                    } else {
                        if (yValue > 0) {
                            orientation = 0;
                        } else {
                            orientation = 180;
                        }
                    }

                    // Called on every reading past the threshold, even when the angle is the same
                    // as before.
                    if (null != directionListener) {
                        directionListener.onDirectionChanged(orientation);
                    }
                }
            }
        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {

        }
    };

}
