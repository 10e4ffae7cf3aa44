/*
 * Binds category entries, one mind_item_icon_category row each, by loading the entry's icon URL
 * into the row's image view with Glide.
 */
package com.evvinix.camera.magic.ui.fragment;

import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.evvinix.camera.magic.MyApp;
import com.evvinix.camera.magic.R;
import com.evvinix.common.lib.bean.Mind.Categories;

import java.util.List;

public class MindCategoryItemAdapter extends BaseQuickAdapter<Categories, BaseViewHolder> {
    public MindCategoryItemAdapter(@Nullable List<Categories> data) {
        super(R.layout.mind_item_icon_category, data);
    }

    @Override
    public void convert(@NonNull BaseViewHolder helper, Categories categories) {
        ImageView category_icon = helper.getView(R.id.img_view);
        // The placeholder shows until the image arrives, and the image is center-cropped to fill
        // the view. Glide is tied to the app-wide MyApp.instance, not the row's context.
        RequestBuilder requestBuilder = (RequestBuilder) Glide.with(MyApp.instance)
                .load(categories.getIcon_url())
                .placeholder(R.mipmap.default_location_image);
        ((RequestBuilder) requestBuilder.centerCrop()).into(category_icon);
    }
}
