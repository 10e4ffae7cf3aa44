/*
 * Binds wallpaper thumbnails into image views sized to fit a fixed number of columns across the
 * screen. Width comes from the screen width minus a 21dp margin, split by column count.
 * Three-column items also get a 9:16 portrait height, and Glide loads the thumbnail with a
 * placeholder and rounded corners.
 */
package com.evvinix.camera.magic.ui.fragment;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.evvinix.camera.magic.MyApp;
import com.evvinix.camera.magic.R;
import com.evvinix.common.lib.bean.WallPaperBean;
import com.evvinix.common.lib.utils.UIUtils;

import java.util.List;

public class WallPaperListItemAdapter extends BaseQuickAdapter<WallPaperBean,BaseViewHolder> {

    /**
     * Computed once when the adapter is built, so a later change in screen width is not reflected.
     */
    public float itemWidth = UIUtils.getScreenWidth(MyApp.instance) - UIUtils.dpToPx(MyApp.instance.getApplicationContext(), 21);

    public int columns;


    public WallPaperListItemAdapter(@Nullable List<WallPaperBean> data, int columns) {
        super(R.layout.fragment_picture_item, data);
        this.columns = columns;
    }


    @Override
    public void convert(@NonNull BaseViewHolder baseViewHolder, WallPaperBean wallPaperBean) {
        // If the margin leaves no positive width, the image is neither sized nor loaded.
        if (itemWidth > 0) {
            ImageView imageView = (ImageView) baseViewHolder.getView(R.id.img_view);
            imageView.setVisibility(View.VISIBLE);
            ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
            // Each cell subtracts 5dp for the divider. For example, at 3px per dp on a 1080px
            // screen, itemWidth is 1017, so each column is 339 minus 15, or 324px wide, and 576px
            // tall.
            layoutParams.width = (int) (itemWidth / columns) - UIUtils.dpToPx(MyApp.instance,5);
            if(columns == 3)
                layoutParams.height = (int)(layoutParams.width * 16 / 9.0);

            imageView.setLayoutParams(layoutParams);
            Glide.with(MyApp.instance)
                    .load(wallPaperBean.getThumbnail())
                    .placeholder(R.mipmap.wallpaper_default)
                    .transform(new RoundedCorners(20))
                    .into(imageView);
        }
    }
}
