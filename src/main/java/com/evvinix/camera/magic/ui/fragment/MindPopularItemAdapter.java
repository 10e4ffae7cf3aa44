/*
 * Fills one mind_item_popular row per Populars entry: a player count with a suffix, a title image
 * loaded by Glide, a name and a title.
 */
package com.evvinix.camera.magic.ui.fragment;

import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.evvinix.camera.magic.MyApp;
import com.evvinix.camera.magic.R;
import com.evvinix.common.lib.bean.Mind.Populars;

import java.util.List;

public class MindPopularItemAdapter extends BaseQuickAdapter<Populars, BaseViewHolder> {
    public MindPopularItemAdapter(@Nullable List<Populars> data) {
        super(R.layout.mind_item_popular, data);
    }

    @Override
    public void convert(@NonNull BaseViewHolder helper, Populars populars) {
        TextView mind_content_type = helper.getView(R.id.mind_test_players);
        String text = populars.getPlayers() + mContext.getString(R.string.mind_test_players_suffix);
        // Unlike the more and quality rows, the count text keeps any compound drawables the layout
        // sets.
        mind_content_type.setText(text);

        ImageView mind_test_title_img = helper.getView(R.id.mind_test_title_imgView);
        // The image loads through the app context with a placeholder until it arrives, and no crop
        // is applied.
        RequestBuilder requestBuilder = (RequestBuilder) Glide.with(MyApp.instance)
                .load(populars.getTitle_img_url())
                .placeholder(R.mipmap.default_location_image);
        requestBuilder.into(mind_test_title_img);

        TextView mind_test_name = helper.getView(R.id.mind_test_name);
        mind_test_name.setText(populars.getName());
        TextView mind_test_title = helper.getView(R.id.mind_test_title);
        mind_test_title.setText(populars.getTitle());
    }
}
