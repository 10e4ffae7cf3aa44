/*
 * Holds one camera's settings as mutable fields. The copy constructor and the size setters build
 * new Size objects, so a caller's later changes to its own Size do not reach these settings.
 */
package com.android.ex.camera2.portability;

import android.hardware.Camera;

import java.util.ArrayList;
import java.util.List;

/**
 * The settings of one camera: a proxy hands out a copy (CameraProxy.getSettings()), the caller
 * changes it and gives it back (CameraProxy.applySettings(settings)).
 */
public class CameraSettings {
    /** Focus mode. */
    public CameraCapabilities.FocusMode focusMode;
    /** Focus areas; empty means the device chooses. */
    public final List<Camera.Area> focusAreas = new ArrayList<>();
    /** Recording hint. */
    public boolean recordingHint;

    public Size previewSize;
    public Size photoSize;
    /**
     * Quality used when none is set; setJpegQuality stores any int as given, so keeping it within
     * 1 to 100 is up to the caller.
     */
    public int jpegQuality = 95;

    public CameraSettings() {
    }

    public CameraSettings(CameraSettings src) {
        focusMode = src.focusMode;
        // Copies the elements, not the list, so adding or removing areas on the copy leaves src
        // alone; the Area objects themselves are shared.
        focusAreas.addAll(src.focusAreas);
        recordingHint = src.recordingHint;
        // Sizes are copied and null stays null, so a copy can be changed without touching src.
        previewSize = src.previewSize == null ? null : new Size(src.previewSize);
        photoSize = src.photoSize == null ? null : new Size(src.photoSize);
        jpegQuality = src.jpegQuality;
    }

    /** Sets the preview size; a null size keeps the current one. */
    public boolean setPreviewSize(Size size) {
        // Returns false and leaves the field unchanged for null; true means a copy of size was
        // stored.
        if (size == null) {
            return false;
        }
        previewSize = new Size(size);
        return true;
    }

    /** The preview size. */
    public Size getPreviewSize() {
        // Returns the stored object itself, so changing it changes these settings.
        return previewSize;
    }

    /** Sets the picture size; a null size keeps the current one. */
    public boolean setPhotoSize(Size size) {
        if (size == null) {
            return false;
        }
        photoSize = new Size(size);
        return true;
    }

    /** Sets the JPEG quality (1 to 100). */
    public void setJpegQuality(int quality) {
        jpegQuality = quality;
    }
}
