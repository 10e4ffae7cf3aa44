/*
 * Runs the photo face-swap screen on top of CameraBaseActivity. initView creates the view model
 * and swap manager; initData loads and shows the person photo, requests templates and initializes
 * the manager. initOver hands the person bitmap to the manager. A template tap loads that
 * template's effect image with Glide and passes a mutable copy to setModel on a background thread.
 * The manager answers through SwapListener, whose callbacks move to the UI thread. Message 3 goes
 * to the base handler on every ending path.
 */
package com.evvinix.camera.magic.ui.combine;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProvider;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.syronix.android.faceswap.FaceSwapManager;
import com.evvinix.camera.magic.MyApp;
import com.evvinix.camera.magic.R;
import com.evvinix.camera.magic.ui.combine.viewmodel.CombineViewModel;
import com.evvinix.common.lib.bean.TemplateBean;
import com.evvinix.common.lib.utils.ImgUtils;

import java.util.List;

/**
 * Photo face swap: the picked photo ("url") gives the face, a template picture of the list gives
 * the scene; the face of the photo is put on the template's face. The result is shown in the
 * drawing frame and, as on the other effect screens, saved only once the template is unlocked.
 */
public class SwapFaceActivity extends CameraBaseActivity implements FaceSwapManager.SwapListener {
    public CombineViewModel viewModel;
    public FaceSwapManager swapManager;
    public String imageUrl;
    public Bitmap peopleBitmap;
    public Bitmap resultBitmap;

    @Override
    public int getContentLayoutId() {
        return R.layout.activity_combine;
    }

    @Override
    public void initView() {
        super.initView();
        viewModel = new ViewModelProvider(this).get(CombineViewModel.class);
        // Observed with this activity as owner, so template lists arrive only while it is active
        // and stop when it is destroyed.
        viewModel.templates.observe(this, this::onTemplatesLoaded);
        imageUrl = getIntent().getStringExtra("url");
        swapManager = new FaceSwapManager(this);
    }

    @Override
    public void initData() {
        super.initData();
        imageAdapter.setOnItemClickListener(this::onTemplateClick);
        // Loaded from the url extra; if it is null, initOver skips setPeople.
        peopleBitmap = ImgUtils.loadBitmap(imageUrl);
        mBackView.setImageBitmap(peopleBitmap);
        // Templates of this feature; the "category" extra narrows them when a launcher gives one.
        String category = getIntent().getStringExtra("category");
        // faceId comes from the base activity and doubles as the category when no extra is given.
        viewModel.loadTemplates(faceId, category != null ? category : faceId);
        swapManager.init(this);
    }

    public void onTemplatesLoaded(List<TemplateBean> templates) {
        imageAdapter.setTemplates(templates);
    }

    public void onTemplateClick(BaseQuickAdapter adapter, View view, int position) {
        // The selection is set and the list redrawn before the null check, so the tapped row is
        // highlighted even if it has no bean.
        imageAdapter.selectedPosition = position;
        imageAdapter.notifyDataSetChanged();
        TemplateBean bean = imageAdapter.getItem(position);
        if (bean == null) return;
        startLoading();
        Glide.with(MyApp.instance).asBitmap().load(bean.getEffectUrl()).into(new CustomTarget<Bitmap>() {
            @Override
            public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                // The copy is a mutable ARGB_8888 bitmap owned by the manager, apart from the
                // resource Glide manages.
                swapOnto(resource.copy(Bitmap.Config.ARGB_8888, true));
            }

            @Override
            public void onLoadCleared(@Nullable Drawable placeholder) {
            }

            @Override
            public void onLoadFailed(@Nullable Drawable errorDrawable) {
                handler.sendEmptyMessage(3);
            }
        });
    }

    /** The template picture becomes the swap model; detection and the swap run off the main thread. */
    public void swapOnto(Bitmap template) {
        // A new named thread per call keeps detection off the main thread; results return through
        // onSwapOver or onSwapFail.
        new Thread(() -> swapManager.setModel(template), "face-swap").start();
    }

    @Override
    public void initOver() {
        if (peopleBitmap != null) {
            // A mutable copy goes to the manager, so it can work on its own bitmap while
            // peopleBitmap stays shown in mBackView.
            swapManager.setPeople(peopleBitmap.copy(Bitmap.Config.ARGB_8888, true));
        }
    }

    @Override
    public void onSwapStart() {
    }

    @Override
    public void onSwapFail(int errorCode) {
        // The swap runs on a worker thread, so the toast and the handler message are moved to the
        // UI thread.
        runOnUiThread(() -> {
            handler.sendEmptyMessage(3);
            Toast.makeText(this, "未能检测到人像", Toast.LENGTH_LONG).show();
        });
    }

    @Override
    public void onSwapOver(Bitmap result) {
        runOnUiThread(() -> {
            // Keeps the latest result and shows it in place of the person photo.
            resultBitmap = result;
            mBackView.setImageBitmap(result);
            handler.sendEmptyMessage(3);
        });
    }

    @Override
    public void onDestroy() {
        // Releases the manager before the base teardown.
        swapManager.clear();
        super.onDestroy();
    }
}
