/*
 * Plugs StickerManager into the GlEffectActivity hooks. createEffect builds it, initEffect sizes
 * it, drawEffect runs it once per frame, and releaseEffect frees it and sets the field to null.
 * Preview frames reach it through a camera callback that is registered when the camera opens and
 * removed before it closes.
 */
package com.evvinix.scamera.magicui.sticker;

import android.hardware.Camera;

import com.evvinix.scamera.magicui.GlEffectActivity;
import com.syronix.android.util.StickerManager;

/**
 * Sticker camera (home type 8; extras title, faceId): the templates of faceId are listed, the
 * chosen one is downloaded, unzipped and handed to StickerManager, which finds the face in the
 * preview frames and draws the stickers over it on the GL thread. A press saves the drawn frame
 * as the result.
 */
public class StickerActivity extends GlEffectActivity {

    public StickerManager stickerManager;

    @Override
    public void createEffect() {
        // Every other hook checks this field for null, so calls before createEffect or after
        // releaseEffect do nothing.
        stickerManager = new StickerManager(this);
        stickerManager.setCameraInfo(cameraFacing);
    }

    @Override
    public void setEffectCamera(int facing) {
        if (stickerManager != null) {
            stickerManager.setCameraInfo(facing);
        }
    }

    @Override
    public void setEffectTemplate(String path) {
        if (stickerManager != null) {
            stickerManager.setStickerPath(path);
        }
    }

    @Override
    public void initEffect(int width, int height) {
        if (stickerManager != null) {
            // The preview size comes from the inherited previewWidth and previewHeight, while the
            // width and height passed in go to onInit.
            stickerManager.setPreviewSize(previewWidth, previewHeight);
            stickerManager.onInit(width, height);
        }
    }

    @Override
    public int drawEffect(int texture) {
        // With no manager, the input texture is returned unchanged, so the frame still shows
        // without stickers.
        return stickerManager != null ? stickerManager.drawSticker(texture, 0, false, false) : texture;
    }

    @Override
    public void releaseEffect() {
        if (stickerManager != null) {
            stickerManager.release();
            // Setting the field to null is what lets the preview callback and the other hooks see
            // that the manager is gone.
            stickerManager = null;
        }
    }

    /** The preview frames go to the manager, which finds the face in them. */
    @Override
    public void onCameraOpened(Camera camera) {
        camera.setPreviewCallback((data, cam) -> {
            // Reading the field once into a local makes the null check and the call use the same
            // reference, even if releaseEffect sets the field to null in between.
            StickerManager manager = stickerManager;
            if (manager != null) {
                manager.setPreviewData(data);
            }
        });
    }

    @Override
    public void onCameraClosing(Camera camera) {
        // Clearing the callback stops frames from reaching the manager once the camera is closing.
        camera.setPreviewCallback(null);
    }
}
