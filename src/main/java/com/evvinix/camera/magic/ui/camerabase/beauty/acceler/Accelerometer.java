/*
 * Turns accelerometer readings into one of four screen directions, 0, 90, 180 or 270, and reports
 * each reading that qualifies to directionListener. The constructor only fetches the SensorManager
 * and starts at 0. Readings arrive only once sensorListener is registered with sensorManager for
 * an accelerometer. direction holds the last value reported, so a caller can read it between
 * callbacks.
 */
package com.evvinix.camera.magic.ui.camerabase.beauty.acceler;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 *
 * 用于检测手机四个方向（360）的加速度传感器
 *
 */
public class Accelerometer {

    public SensorManager sensorManager = null;
    public boolean enabled = false;
    public IDirectionListener directionListener;

    /**
     * Last computed direction in degrees; it keeps its value while readings stay under the
     * threshold.
     */
    public int direction;

    public Accelerometer(Context context) {
        sensorManager = (SensorManager)context.getSystemService(Context.SENSOR_SERVICE);
        direction = 0;
    }

    /**
     * 检测手机转动的方向,SensorEventListener监听器
     */
    public SensorEventListener sensorListener = new SensorEventListener() {
        @Override
        public void onSensorChanged(SensorEvent event) {
            // Events from other sensor types are ignored.
            if (event.sensor.getType()==Sensor.TYPE_ACCELEROMETER) {
                float ax = event.values[SensorManager.DATA_X];
                float ay = event.values[SensorManager.DATA_Y];
                float az = event.values[SensorManager.DATA_Z];
                // Below 3 on both axes, as with the phone lying flat, direction keeps its old
                // value and no callback fires.
                if (Math.abs(ax) > 3 || Math.abs(ay) > 3) {
                    // The axis with the larger magnitude decides: ax=5, ay=-2 gives 270; ax=0.5,
                    // ay=9.8, upright, gives 0.
                    if (Math.abs(ax) > Math.abs(ay)) {
                        if (ax > 0)
                            direction = 270;
                        else
                            direction = 90;
                    } else {
                        if (ay > 0)
                            direction = 0;
                        else
                            direction = 180;
                    }
                    // The listener is called on every qualifying reading, even when the direction
                    // has not changed.
                    if (directionListener != null) {
                        directionListener.onDirectionChanged(direction);
                    }
                }
            }
        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int i) {

        }
    };
}
