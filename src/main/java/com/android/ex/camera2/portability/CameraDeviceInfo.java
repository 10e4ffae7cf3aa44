/*
 * Snapshots the API 1 camera list: create() queries each id from 0 to getNumberOfCameras()-1 and
 * stores its filled CameraInfo at that index, so an id indexes infos directly.
 */
package com.android.ex.camera2.portability;

import android.hardware.Camera;

/**
 * The camera devices that an agent can reach: their number and, per id, the facing and sensor
 * orientation.
 */
public class CameraDeviceInfo {
    public final Camera.CameraInfo[] infos;

    public CameraDeviceInfo(Camera.CameraInfo[] infos) {
        this.infos = infos;
    }

    /** Reads the API 1 camera list. */
    public static CameraDeviceInfo create() {
        // With no cameras the count is 0 and the array is empty.
        int count = Camera.getNumberOfCameras();
        Camera.CameraInfo[] infos = new Camera.CameraInfo[count];
        for (int i = 0; i < count; i++) {
            infos[i] = new Camera.CameraInfo();
            Camera.getCameraInfo(i, infos[i]);
        }
        return new CameraDeviceInfo(infos);
    }
}
