/*
 * Binds TemplateBean items into item_combine_img rows. Each row shows a download-progress ring, a
 * thumbnail loaded with Glide or a drawable resource, and a hidden title. setTemplates stores the
 * list and passes it to setNewData, and getItemCount reports the stored list's size, so the row
 * count follows the last list given.
 */
package com.evvinix.scamera.magicui.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.chad.library.adapter.base.BaseViewHolder;
import com.king.view.circleprogressview.CircleProgressView;
import com.evvinix.common.lib.adapter.SelectBaseQuickAdapter;
import com.evvinix.common.lib.bean.TemplateBean;
import com.evvinix.common.lib.utils.CommonUtils;
import com.evvinix.scamera.R;

import java.util.ArrayList;
import java.util.List;

public class TempImageAdapter extends SelectBaseQuickAdapter<TemplateBean, BaseViewHolder> {

    public List<TemplateBean> templates = new ArrayList<>();

    public TempImageAdapter(@Nullable List<TemplateBean> data) {
        // The super call receives null, so rows appear only after setTemplates is called.
        super(R.layout.item_combine_img, null);
    }

    @Override
    public void convert(@NonNull BaseViewHolder helper, TemplateBean item) {
        TemplateBean templateBean = item;
        CircleProgressView cpv = helper.getView(R.id.cpv);
        int progress = templateBean.getDwlProgress();
        // Progress 0 or 100 hides the ring and resets its color and tick, which matters for
        // recycled rows. Values 1–99 show the ring at that value, and negative values leave the
        // ring as the recycled view had it.
        if (progress == 100 || progress == 0) {
            cpv.setVisibility(View.GONE);
            cpv.setProgressColor(0xff4feaac);
            cpv.setShowTick(false);
        } else if (templateBean.getDwlProgress() > 0) {
            cpv.setProgress(templateBean.getDwlProgress());
            cpv.setVisibility(View.VISIBLE);
        }
        if (!TextUtils.isEmpty(templateBean.getEffectThumbnail())) {
            // A non-empty thumbnail URL loads with a 20-pixel corner radius; otherwise the row
            // falls back to the bean's drawable id.
            Glide.with(CommonUtils.getContext())
                    .load(templateBean.getEffectThumbnail())
                    .transform(new RoundedCorners(20))
                    .into(
                            (ImageView) helper.getView(R.id.img_template)
                    );
        } else {
            ((ImageView) helper.getView(R.id.img_template))
                    .setImageResource(templateBean.getDrawableId());
        }
        helper
                .setGone(R.id.tv_title, false);
    }

    @Override
    public int getItemCount() {
        // The count comes from templates, which starts empty, so nothing shows before
        // setTemplates.
        return templates.size();
    }

    public void setTemplates(List<TemplateBean> templates) {
        this.templates = templates;
        setNewData(templates);
    }

}
