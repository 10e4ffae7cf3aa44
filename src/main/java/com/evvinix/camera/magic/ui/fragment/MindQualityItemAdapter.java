/*
 * Binds Qualities entries into mind_item_more rows, filling the same four views as
 * MindMoreItemAdapter in the same way. The constructor is protected, so only this package or a
 * subclass can create one.
 */
package com.evvinix.camera.magic.ui.fragment;

import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.evvinix.camera.magic.MyApp;
import com.evvinix.camera.magic.R;
import com.evvinix.common.lib.bean.Mind.Qualities;

public class MindQualityItemAdapter extends BaseQuickAdapter<Qualities, BaseViewHolder> {
    /**
     * Writes the player count with its suffix, the title image, the name and the title into the
     * row.
     */
    @Override
    public void convert(@NonNull BaseViewHolder helper, Qualities mindBean) {
        TextView mind_content_type = helper.getView(R.id.mind_test_players);
        // The count and the suffix string are joined with no separator; e.g. players 42 gives 42
        // directly followed by the suffix.
        String text = mindBean.getPlayers() + mContext.getString(R.string.mind_test_players_suffix);
        mind_content_type.setText(text);
        // Clears any compound drawables the layout gives the count text.
        mind_content_type.setCompoundDrawables(null, null, null, null);

        ImageView mind_test_title_img = helper.getView(R.id.mind_test_title_imgView);
        // The image loads through the app-wide context with a placeholder until it arrives; no
        // crop is applied.
        RequestBuilder requestBuilder = (RequestBuilder) Glide.with(MyApp.instance)
                .load(mindBean.getTitle_img_url())
                .placeholder(R.mipmap.default_location_image);
        requestBuilder.into(mind_test_title_img);

        TextView mind_test_name = helper.getView(R.id.mind_test_name);
        mind_test_name.setText(mindBean.getName());
        TextView mind_test_title = helper.getView(R.id.mind_test_title);
        mind_test_title.setText(mindBean.getTitle());
    }

    /**
     * Rows use mind_item_more, which holds the four views that convert fills. The data starts
     * null.
     */
    protected MindQualityItemAdapter() {
        super(R.layout.mind_item_more, null);
    }
}
