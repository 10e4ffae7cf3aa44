/*
 * Lets the user place a portrait on a plain coloured background. initView offers four colours as
 * templates through CombineViewModel, then combines either the "url" extra or a picked image,
 * passing null as the second bitmap. The result arrives through showStickerBitmap as the only
 * sticker. Choosing a colour only changes mDrawImage's background and starts no new combine.
 * Cancelling the picker closes the screen.
 */
package com.evvinix.camera.magic.ui.combine;

import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;

import androidx.lifecycle.ViewModelProvider;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.evvinix.camera.magic.R;
import com.evvinix.camera.magic.ui.ImagePicker;
import com.evvinix.camera.magic.ui.combine.viewmodel.CombineViewModel;
import com.evvinix.camera.magic.utils.GlideLoader;
import com.evvinix.common.lib.bean.TemplateBean;

import java.util.ArrayList;
import java.util.List;

public class IDPhotoActivity extends CameraBaseActivity {
    public CombineViewModel viewModel;
    public ArrayList<String> selectedPaths;

    @Override
    public int getContentLayoutId() {
        return R.layout.activity_change_bg;
    }

    /**
     * Replaces any existing sticker with b and queues message 3 on the inherited handler 4000 ms
     * later.
     */
    public void showStickerBitmap(Bitmap b) {
        //合成图片
        mStickerView.bank.clear();
        mStickerView.invalidate();
        mStickerView.addSticker(b);
        handler.sendEmptyMessageDelayed(3, 4000);
    }

    /**
     * Expects a non-empty list, because its first entry sets the starting background; with the
     * list built in initView the frame starts with holo_red_light.
     */
    public void onTemplatesLoaded(List<TemplateBean> templates) {
        TemplateBean bean = templates.get(0);
        if (bean != null) {
            applyBackgroundColor(bean);
        }
        imageAdapter.templates = templates;
        imageAdapter.setNewData(templates);
        imageAdapter.notifyDataSetChanged();
    }

    public void onTemplateClick(BaseQuickAdapter adapter, View view, int position) {
        imageAdapter.selectedPosition = position;
        imageAdapter.notifyDataSetChanged();
        TemplateBean bean = imageAdapter.getItem(position);
        if (bean != null) {
            applyBackgroundColor(bean);
        }
    }

    /**
     * Matches by id string, so an id outside the four leaves the current background unchanged; the
     * ids must equal those set in initView exactly, including "read_id".
     */
    public final void applyBackgroundColor(TemplateBean bean) {
        if ("read_id".equals(bean.getId())) {
            mDrawImage.setBackgroundColor(getColor(android.R.color.holo_red_light));
        } else if ("blue_id".equals(bean.getId())) {
            mDrawImage.setBackgroundColor(getColor(R.color.color_4071CA));
        } else if ("white_id".equals(bean.getId())) {
            mDrawImage.setBackgroundColor(getColor(R.color.white));
        } else if ("gray_id".equals(bean.getId())) {
            mDrawImage.setBackgroundColor(getColor(R.color.color_gray_e));
        }
    }

    @Override
    public void initView() {
        super.initView();
        viewModel = new ViewModelProvider(this).get(CombineViewModel.class);
        // background colour choices
        ArrayList<TemplateBean> colors = new ArrayList<>();
        TemplateBean red = new TemplateBean();
        red.setDrawableId(R.drawable.ic_circle_red3);
        red.setTitle("红色");
        red.setId("read_id");
        colors.add(red);
        TemplateBean blue = new TemplateBean();
        blue.setDrawableId(R.drawable.ic_circle_blue);
        blue.setTitle("蓝色");
        blue.setId("blue_id");
        colors.add(blue);
        TemplateBean white = new TemplateBean();
        white.setDrawableId(R.drawable.ic_circle_white);
        white.setTitle("白色");
        white.setId("white_id");
        colors.add(white);
        TemplateBean gray = new TemplateBean();
        gray.setDrawableId(R.drawable.ic_circle_gray2);
        gray.setTitle("灰色");
        gray.setId("gray_id");
        colors.add(gray);
        // The value is set before observing; LiveData hands its current value to a new observer
        // once the activity is active, so onTemplatesLoaded still runs with this list.
        viewModel.templates.setValue(colors);
        viewModel.resultBitmap.observe(this, this::showStickerBitmap);
        viewModel.templates.observe(this, this::onTemplatesLoaded);
        String url = getIntent().getStringExtra("url");
        // A missing or empty extra sends the user to the picker, whose result comes back to
        // onActivityResult with request code 2.
        if (!TextUtils.isEmpty(url)) {
            viewModel.loadCombinedBitmap(url, null);
        } else {
            ImagePicker.getInstance().setSavePath("选择图片")
                    .setCropEnabled(true).setCropMode(true).setShowImage(false)
                    .setMultiSelect(false).setMaxCount(1).setShowCamera(true)
                    .setImageLoader(new GlideLoader()).openPicker(this, 2);
        }
    }

    @Override
    public void initData() {
        super.initData();
        imageAdapter.setOnItemClickListener(this::onTemplateClick);
        // Loading is shown at once because the combine request already started in initView; the
        // banner ad is loaded 1500 ms later through the handler.
        startLoading();
        handler.postDelayed(() -> loadBannerAd(bannerAd), 1500);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode){
            // data is only read when the picker returns RESULT_OK. Only the first selected path is
            // used. A cancelled picker leaves nothing to work on, so the screen closes.
            case 2:if (resultCode == RESULT_OK) {
                selectedPaths = data.getStringArrayListExtra("selectItems");
                if (selectedPaths != null && selectedPaths.size() > 0) {
                    viewModel.loadCombinedBitmap(selectedPaths.get(0), null);
                }
            } else {
                finish();
            }
            break;
        }
    }
}
