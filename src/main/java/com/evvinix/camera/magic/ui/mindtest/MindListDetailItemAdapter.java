/*
 * Binds each MindListBean to a mind_item_more row. Each row shows the player count with a
 * localized suffix, a title image loaded by Glide, the test name and its title.
 */
package com.evvinix.camera.magic.ui.mindtest;

import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.evvinix.camera.magic.MyApp;
import com.evvinix.camera.magic.R;
import com.evvinix.common.lib.bean.Mind.Content.MindListBean;

import java.util.List;

public class MindListDetailItemAdapter extends BaseQuickAdapter {
    /**
     * Accepts null data; the list activity builds it that way and supplies rows later through
     * setNewData.
     */
    public MindListDetailItemAdapter(@Nullable List<MindListBean> data) {
        super(R.layout.mind_item_more, data);

    }

    /**
     * The adapter is declared without a type argument, so items arrive as Object; every item must
     * be a MindListBean or the cast throws ClassCastException.
     */
    @Override
    public void convert(@NonNull BaseViewHolder helper, Object item) {
        MindListBean mindTestItem = (MindListBean) item;
        TextView playersView = ((TextView) helper.getView(R.id.mind_test_players));
        playersView.setText(mindTestItem.getPlayers() + mContext.getString(R.string.mind_test_players_suffix));
        // Removes all four compound drawables so the players text shows with no icon beside it.
        playersView.setCompoundDrawables(null, null, null, null);

        ImageView testTitleImgView = helper.getView(R.id.mind_test_title_imgView);
        // Uses the application-wide MyApp.instance for Glide, so the request is not tied to any
        // activity's lifecycle; default_location_image shows until the image arrives.
        Glide.with(MyApp.instance).load(mindTestItem.getTitle_img_url()).placeholder(R.mipmap.default_location_image).into(testTitleImgView);
        ((TextView) helper.getView(R.id.mind_test_name)).setText(mindTestItem.getName());
        ((TextView) helper.getView(R.id.mind_test_title)).setText(mindTestItem.getTitle());
    }
}
