/*
 * Callback for each direction, 0, 90, 180 or 270, that Accelerometer reports.
 */
package com.evvinix.camera.magic.ui.camerabase.beauty.acceler;

/**
 *
 * 转动方向接口
 *
 */
public interface IDirectionListener {

    void onDirectionChanged(int direction);

}
