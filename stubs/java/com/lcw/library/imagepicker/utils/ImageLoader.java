// Stand-in for the lcw ImagePicker fork (com.lcw.library.imagepicker, not served): the image loader
// interface its grid uses; members called by the app's GlideLoader only.
package com.lcw.library.imagepicker.utils;

import android.widget.ImageView;

public interface ImageLoader {

    /** Loads a grid thumbnail. */
    void loadImage(ImageView imageView, String imagePath);

    /** Loads a large preview. */
    void loadPreImage(ImageView imageView, String imagePath);

    void clearMemoryCache();
}
