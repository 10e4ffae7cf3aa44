/*
 * Binds each FaceBean into a grid cell: it sizes the image to half the screen width minus a
 * margin, then loads the bean's image with Glide using a placeholder and rounded corners.
 */
package com.evvinix.camera.magic.ui.fragment;

import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.load.resource.bitmap.FitCenter;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.BaseRequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.evvinix.camera.magic.MyApp;
import com.evvinix.camera.magic.R;
import com.evvinix.common.lib.bean.FaceBean;
import com.evvinix.common.lib.utils.UIUtils;

import java.util.List;

public class ItemMainAdapter extends BaseQuickAdapter<FaceBean, BaseViewHolder> {
    /**
     * Read once at construction; if it is 0 or less, convert binds nothing.
     */
    public float screen_width;

    public ItemMainAdapter(@Nullable List<FaceBean> data) {

        super(R.layout.fragment_head_item, data);
        screen_width = UIUtils.getScreenWidth(MyApp.instance);
    }

    @Override
    public void convert(final @NonNull BaseViewHolder helper, final FaceBean item) {
        if (screen_width > 0) {
            ImageView image_view = helper.getView(R.id.img_view);
            //两列布局，每项宽度为半屏宽减去边距
            ViewGroup.LayoutParams layoutParams = image_view.getLayoutParams();
            // With a screen width of 1080 and dpToPx(18) returning 54, the width is 540 - 54 =
            // 486.
            layoutParams.width = (int) (screen_width / 2) - UIUtils.dpToPx(MyApp.instance, 10 + 8);
            BaseRequestOptions options = Glide.with(MyApp.instance)
                    .load(item.getImgUrl())
                    .fitCenter();
            ((RequestBuilder) ((RequestBuilder) ((RequestBuilder) options).placeholder(R.mipmap.hot_default))
                    .transform(new RoundedCorners(20))).into(image_view);
        }

    }
}
