// Stand-in for the lcw ImagePicker fork (com.lcw.library.imagepicker, not served): the shared picker
// options, members called by the app only. The fork uses its "save path" option as the picker title.
package com.lcw.library.imagepicker.manager;

import com.lcw.library.imagepicker.utils.ImageLoader;

public class ConfigManager {

    private static volatile ConfigManager instance;

    private String title;
    private boolean cropEnabled;
    private boolean showVideo;
    private boolean multiSelect;
    private int maxCount = 1;
    private ImageLoader imageLoader;

    public static ConfigManager getInstance() {
        if (instance == null) {
            synchronized (ConfigManager.class) {
                if (instance == null) {
                    instance = new ConfigManager();
                }
            }
        }
        return instance;
    }

    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }

    public boolean isCropEnabled() { return cropEnabled; }
    public void setCropEnabled(boolean cropEnabled) { this.cropEnabled = cropEnabled; }

    public void setCropMode(boolean circleCrop) { }

    /** The fork's setShowImage: true lists videos beside the images (the video face swap passes true). */
    public boolean isShowVideo() { return showVideo; }
    public void setShowImage(boolean showVideo) { this.showVideo = showVideo; }

    public boolean isMultiSelect() { return multiSelect; }
    public void setMultiSelect(boolean multiSelect) { this.multiSelect = multiSelect; }

    public int getMaxCount() { return maxCount; }
    public void setMaxCount(int maxCount) { this.maxCount = maxCount; }

    /**
     * This method has an empty body, so the grid never has a camera cell. The library's picker
     * puts a camera entry in the grid when this is true.
     */
    public void setShowCamera(boolean showCamera) { }

    public ImageLoader getImageLoader() { return imageLoader; }
    public void setImageLoader(ImageLoader imageLoader) { this.imageLoader = imageLoader; }
}
