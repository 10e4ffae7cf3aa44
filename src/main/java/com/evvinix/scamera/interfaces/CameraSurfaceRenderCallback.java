/*
 * Callbacks for render start and end, SurfaceTexture updates and surface size changes.
 */
package com.evvinix.scamera.interfaces;

import android.graphics.SurfaceTexture;

public interface CameraSurfaceRenderCallback {

    void onRenderStart();

    void onRenderEnd();

    void onSurfaceUpdated(SurfaceTexture surfaceTexture);

    void onSurfaceSizeChanged(int width, int height);
}
