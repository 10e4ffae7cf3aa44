/*
 * Adapts Glide to the image picker's loader interface. Two option sets, built once in the
 * constructor, serve every load: thumbnails are center-cropped with RGB_565 decoding and
 * placeholder and error images, while previews bypass the memory cache.
 */
package com.evvinix.camera.magic.utils;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.resource.bitmap.Downsampler;
import com.bumptech.glide.load.resource.gif.GifOptions;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.util.Preconditions;
import com.bumptech.glide.util.Util;
import com.lcw.library.imagepicker.utils.ImageLoader;
import com.evvinix.camera.magic.MyApp;
import com.evvinix.camera.magic.R;

public class GlideLoader implements com.lcw.library.imagepicker.utils.ImageLoader {
    public RequestOptions placeholderOptions;
    public RequestOptions skipCacheOptions;

    public GlideLoader() {
        RequestOptions options = new RequestOptions().centerCrop();
        // RGB_565 takes 2 bytes per pixel instead of 4, so a 200×200 thumbnail needs 80,000 bytes
        // rather than 160,000, at the cost of transparency.
        DecodeFormat format = DecodeFormat.PREFER_RGB_565;//设置图片解码格式
        Preconditions.checkNotNull(format, "Argument must not be null");
        // The same format is set for both still-image and GIF decoding.
        placeholderOptions = options
                .set(Downsampler.DECODE_FORMAT, format)
                .set(GifOptions.DECODE_FORMAT, format)
                .placeholder(R.mipmap.icon_image_default)
                .error(R.mipmap.icon_image_error);
        // Previews skip only the memory cache, not the disk cache, and show no placeholder while
        // loading.
        skipCacheOptions = new RequestOptions()
                .skipMemoryCache(true)
                .error(R.mipmap.icon_image_error);
    }

    @Override
    public void loadImage(final ImageView imageView, final String sourcePath) {
        RequestBuilder<android.graphics.drawable.Drawable> builder = Glide.with(imageView.getContext()).load(sourcePath);
        builder.apply(placeholderOptions).into(imageView);
    }

    @Override
    public void loadPreImage(final ImageView imageView, String sourcePath) {
        RequestBuilder<android.graphics.drawable.Drawable> builder = Glide.with(imageView.getContext()).load(sourcePath);
        builder.apply(skipCacheOptions).into(imageView);
    }

    @Override
    public void clearMemoryCache() {
        // Uses the application context, so no view is needed; Glide requires clearMemory to run on
        // the main thread.
        Glide glide = Glide.get(MyApp.instance);
        glide.clearMemory();
    }
}
