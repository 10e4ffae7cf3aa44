/*
 * Fluent front end for an image picker library. Each setter writes one option into the library's
 * ConfigManager singleton and returns the single ImagePicker instance. openPicker then starts the
 * library's picker activity. Options are not kept in this object itself.
 */
package com.evvinix.camera.magic.ui;

import android.app.Activity;
import android.content.Intent;

import com.lcw.library.imagepicker.activity.ImagePickerActivity;
import com.lcw.library.imagepicker.manager.ConfigManager;
import com.lcw.library.imagepicker.utils.ImageLoader;

public class ImagePicker {

    public volatile static ImagePicker instance;

    /**
     * Double-checked locking; the volatile field keeps other threads from seeing a partly built
     * instance.
     */
    public static ImagePicker getInstance() {
        if (instance == null) {
            synchronized (ImagePicker.class) {
                if (instance == null) {
                    instance = new ImagePicker();
                }
            }
        }
        return instance;
    }

    public ImagePicker setMultiSelect(boolean multiSelect) {
        ConfigManager.getInstance().setMultiSelect(multiSelect);
        // Returns the shared instance rather than this; the two are the same object when obtained
        // through getInstance.
        return instance;
    }

    public ImagePicker setImageLoader(ImageLoader imageLoader) {
        ConfigManager.getInstance().setImageLoader(imageLoader);
        return instance;
    }



    public ImagePicker setMaxCount(int maxCount) {
        ConfigManager.getInstance().setMaxCount(maxCount);
        return instance;
    }

    public ImagePicker setShowCamera(boolean showCamera) {
        ConfigManager.getInstance().setShowCamera(showCamera);
        return instance;
    }

    public ImagePicker setSavePath(String savePath) {
        ConfigManager.getInstance().setTitle(savePath);
        return instance;
    }

    public ImagePicker setCropEnabled(boolean isCrop) {
        ConfigManager.getInstance().setCropEnabled(isCrop);
        return instance;
    }

    public ImagePicker setCropMode(boolean circleDimmedLayer) {
        ConfigManager.getInstance().setCropMode(circleDimmedLayer);
        return instance;
    }

    public ImagePicker setShowImage(boolean showImage) {
        ConfigManager.getInstance().setShowImage(showImage);
        return instance;
    }

    public void openPicker(Activity activity, int requestCode) {
        Intent intent = new Intent(activity, ImagePickerActivity.class);
        // requestCode comes back in the activity's onActivityResult; no options are put on the
        // intent.
        activity.startActivityForResult(intent, requestCode);
    }

}
