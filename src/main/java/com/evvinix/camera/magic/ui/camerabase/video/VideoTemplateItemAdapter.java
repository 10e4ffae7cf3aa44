/*
 * Binds TemplateBean rows of the video template grid: a preview image sized to half the usable
 * screen width, a circular download progress view, and preview and confirm buttons whose taps go
 * to the item-child listener.
 */
package com.evvinix.camera.magic.ui.camerabase.video;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.king.view.circleprogressview.CircleProgressView;
import com.lcw.library.imagepicker.manager.ConfigManager;
import com.evvinix.camera.magic.MyApp;
import com.evvinix.camera.magic.R;
import com.evvinix.common.lib.bean.TemplateBean;
import com.evvinix.common.lib.utils.UIUtils;

import java.util.List;

public class VideoTemplateItemAdapter extends BaseQuickAdapter {
    /**
     * Screen width minus 21dp, in pixels, computed once; each of the two columns gets half. On a
     * 1080px screen at density 3 that is 1080 − 63 = 1017, so each image is 508px wide.
     */
    public float columnWidth;

    public VideoTemplateItemAdapter(@Nullable List<TemplateBean> data) {
        super(R.layout.fragment_video_item, data);
        columnWidth = UIUtils.getScreenWidth(MyApp.instance) - UIUtils.dpToPx(MyApp.instance.getApplicationContext(), 21.0);
        int columnCount = ConfigManager.getInstance().getMaxCount();
    }

    @Override
    public void convert(@NonNull BaseViewHolder baseViewHolder, Object o) {
        TemplateBean item = (TemplateBean) o;
        // Nothing in the row is bound when the width is not positive.
        if (columnWidth > 0) {
            ImageView img = baseViewHolder.getView(R.id.img_view);
            img.getLayoutParams().width = (int) (columnWidth / 2);
            CircleProgressView cpv = baseViewHolder.getView(R.id.cpv);
            int dwlProgress = item.getDwlProgress();
            // Both 0 and 100 hide the ring and set haft_layout with false, the opposite of the
            // in-progress branch. A negative value matches neither branch, so a recycled row keeps
            // its previous state.
            if (dwlProgress == 0 || dwlProgress == 100) {//未下载或已下载
                cpv.setVisibility(View.GONE);
                int progressColor = 0xff4FEAAC;
                cpv.setProgressColor(progressColor);
                cpv.setShowTick(false);
                baseViewHolder.setGone(R.id.haft_layout, false);
            } else if (item.getDwlProgress() > 0) {
                cpv.setProgress(item.getDwlProgress());
                cpv.setVisibility(View.VISIBLE);
                baseViewHolder.setGone(R.id.haft_layout, true);
            }

            // Registers both buttons so their taps reach the fragment's onItemChildClick.
            baseViewHolder.addOnClickListener(R.id.tv_preview, R.id.tv_confirm);

            // Loading with the application context ties the image request to the application's
            // lifecycle rather than the fragment's.
            Glide.with(MyApp.instance).
                    load(item.getEffectUrl()).fitCenter().into(img);
        }
    }
}
