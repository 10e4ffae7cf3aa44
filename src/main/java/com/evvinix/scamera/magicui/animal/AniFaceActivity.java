package com.evvinix.scamera.magicui.animal;

import com.evvinix.scamera.magicui.GlEffectActivity;
import com.syronix.android.aniface.util.AniFaceManager;

/**
 * Animal-face camera (home type 7; extras title, faceId): the templates of faceId are listed, the
 * chosen one is downloaded, unzipped and handed to AniFaceManager, which draws the animal face
 * over the camera preview on the GL thread. A press saves the drawn frame as the result.
 */
public class AniFaceActivity extends GlEffectActivity {

    public AniFaceManager aniFaceManager;

    @Override
    public void createEffect() {
        aniFaceManager = new AniFaceManager(this);
        aniFaceManager.setCameraInfo(cameraFacing);
    }

    @Override
    public void setEffectCamera(int facing) {
        if (aniFaceManager != null) {
            aniFaceManager.setCameraInfo(facing);
        }
    }

    @Override
    public void setEffectTemplate(String path) {
        if (aniFaceManager != null) {
            aniFaceManager.setAniFacePath(path);
        }
    }

    @Override
    public void initEffect(int width, int height) {
        if (aniFaceManager != null) {
            aniFaceManager.setPreviewSize(previewWidth, previewHeight);
            aniFaceManager.onInit(width, height);
        }
    }

    @Override
    public int drawEffect(int texture) {
        return aniFaceManager != null ? aniFaceManager.drawAniFace(texture, 0, false, false) : texture;
    }

    @Override
    public void releaseEffect() {
        if (aniFaceManager != null) {
            aniFaceManager.release();
            aniFaceManager = null;
        }
    }
}
