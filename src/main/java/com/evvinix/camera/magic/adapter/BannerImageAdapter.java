/*
 * Binds home banner pages: the banner library calls onBindView for each page, and onBindView loads
 * that bean's image URL with Glide into the holder's ImageView.
 */
package com.evvinix.camera.magic.adapter;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.evvinix.camera.magic.MyApp;
import com.evvinix.camera.magic.R;
import com.evvinix.common.lib.bean.BannerBean;
import com.youth.banner.holder.BannerImageHolder;

import java.util.List;

/**
 * The home banner: one page per BannerBean, showing its image.
 */
public class BannerImageAdapter extends com.youth.banner.adapter.BannerImageAdapter<BannerBean> {

    public BannerImageAdapter(List<BannerBean> banners) {
        super(banners);
    }

    @Override
    public void onBindView(BannerImageHolder holder, BannerBean data, int position, int size) {
        // CENTER_CROP fills the page and crops the overflow, and the placeholder shows until the
        // image arrives; Glide is bound to the application context, so loads are not tied to any
        // screen's lifecycle.
        holder.imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        Glide.with(MyApp.instance)
                .load(data.getImgUrl())
                .placeholder(R.mipmap.default_location_image)
                .into(holder.imageView);
    }
}
