/*
 * Binds the mind-test banner: onBindView loads each Recommends item's banner_url with Glide into
 * the page's ImageView, center-cropped, with the default image as placeholder.
 */
package com.evvinix.camera.magic.adapter;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.evvinix.camera.magic.MyApp;
import com.evvinix.camera.magic.R;
import com.evvinix.common.lib.bean.Mind.Recommends;
import com.youth.banner.adapter.BannerImageAdapter;
import com.youth.banner.holder.BannerImageHolder;

import java.util.List;

/**
 * The mind tab's banner: one page per recommended test, showing its banner_url.
 */
public class MindBannerAdapter extends BannerImageAdapter<Recommends> {

    /**
     * The list goes straight to the banner library, which pages over it.
     */
    public MindBannerAdapter(List<Recommends> recommends) {
        super(recommends);
    }

    @Override
    public void onBindView(BannerImageHolder holder, Recommends data, int position, int size) {
        holder.imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // Glide is bound to the application context rather than a screen, so loads are not tied to
        // the banner's lifecycle.
        Glide.with(MyApp.instance)
                .load(data.getBanner_url())
                .placeholder(R.mipmap.default_location_image)
                .into(holder.imageView);
    }
}
