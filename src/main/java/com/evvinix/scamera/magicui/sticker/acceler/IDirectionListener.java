package com.evvinix.scamera.magicui.sticker.acceler;

/**
 * Receives 0, 90, 180 or 270 from Accelerometer on each tilt reading past its threshold.
 */
public interface IDirectionListener {

    /**
     * 方向改变回调
     * @param direction 当前方向
     */
    void onDirectionChanged(int direction);
}
