/*
 * Shows an effect image as the background and lays the combined result from CombineViewModel over
 * it as the only sticker. initView reads the "effect_url" and "url" extras, observes resultBitmap
 * and loads the effect image through Glide. When the image arrives, it is stored, shown, used to
 * size the drawing frame, and handed with imageUrl to loadCombinedBitmap, whose result comes back
 * through showStickerBitmap. Template clicks repeat this with the template's effect URL. The "use
 * picture" button opens the picker with request code 2, and the picked file then becomes imageUrl
 * and is combined with the current bitmap.
 */
package com.evvinix.camera.magic.ui.combine;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProvider;

import butterknife.BindView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.evvinix.camera.magic.MyApp;
import com.evvinix.camera.magic.R;
import com.evvinix.camera.magic.ui.ImagePicker;
import com.evvinix.camera.magic.ui.combine.viewmodel.CombineViewModel;
import com.evvinix.camera.magic.utils.GlideLoader;
import com.evvinix.common.lib.bean.TemplateBean;

import java.util.ArrayList;

public class CombineActivity extends CameraBaseActivity {
    /**
     * Keeps the "url" extra unchanged so the button can reload it; imageUrl starts from the same
     * extra but is replaced by a picked path.
     */
    public String originalUrl;
    public String imageUrl;
    /**
     * The most recently loaded background, which onActivityResult passes to the view model
     * together with a newly picked image.
     */
    public Bitmap bitmap;
    public CombineViewModel viewModel;
    public ArrayList<String> selectedPaths;

    @BindView(R.id.use_picture)
    public TextView usePicture;

    @Override
    public int getContentLayoutId() {
        return R.layout.activity_change_bg;
    }

    /**
     * Clears the sticker bank before adding b, so each combined result replaces the previous
     * sticker instead of stacking on it, then queues message 3 on the inherited handler 4000 ms
     * later.
     */
    public void showStickerBitmap(Bitmap b) {
        //合成图片
        mStickerView.bank.clear();
        mStickerView.invalidate();
        mStickerView.addSticker(b);
        handler.sendEmptyMessageDelayed(3, 4000);
    }

    public void onTemplateClick(BaseQuickAdapter adapter, View view, int position) {
        imageAdapter.selectedPosition = position;
        imageAdapter.notifyDataSetChanged();
        TemplateBean model = imageAdapter.getItem(position);
        // The loading view starts only when a sticker is already shown; before the first result, a
        // click just loads the new effect image.
        if (model != null) {
            //调用合成接口
            if (!mStickerView.getBank().isEmpty()) {
                startLoading();
            }
            loadImage(model.getEffectUrl());
        }
    }

    public final void loadImage(String url) {
        // The request is tied to the application instance rather than this activity, so it is not
        // cleared when the activity stops.
        RequestBuilder<Bitmap> builder = Glide.with(MyApp.instance).asBitmap().load(url);
        CustomTarget<Bitmap> customTarget = new CustomTarget<Bitmap>() {
            @Override
            public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                applyBitmap(resource);
            }

            public void applyBitmap(@NonNull Bitmap b) {
                bitmap = b;
                mBackView.setImageBitmap(b);
                // On this path combining starts only after the background bitmap has loaded, so
                // the view model gets a loaded bitmap.
                viewModel.loadCombinedBitmap(imageUrl, b);
                // The cast requires mDrawImage to sit in a FrameLayout; the frame takes the
                // bitmap's pixel size, for example 1080 by 1440 for a 1080×1440 image.
                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) mDrawImage.getLayoutParams();
                layoutParams.width = b.getWidth();
                layoutParams.height = b.getHeight();
                mDrawImage.setLayoutParams(layoutParams);
            }

            @Override
            public void onLoadCleared(@Nullable Drawable placeholder) {

            }
        };
        builder.placeholder(R.mipmap.ic_launcher).into(customTarget);
    }

    @Override
    public void initView() {
        super.initView();
        viewModel = new ViewModelProvider(this).get(CombineViewModel.class);
        viewModel.resultBitmap.observe(this, this::showStickerBitmap);
        loadNativeExpressAd(bannerAd);
        String effectUrl = getIntent().getStringExtra("effect_url");
        originalUrl = getIntent().getStringExtra("url");
        imageUrl = getIntent().getStringExtra("url");
        loadImage(effectUrl);
    }

    @Override
    public void initData() {
        super.initData();
        mRecyclerView.setVisibility(View.GONE);
        mTitleRecyclerView.setVisibility(View.GONE);
        imageAdapter.setOnItemClickListener(this::onTemplateClick);
        usePicture.setVisibility(View.VISIBLE);
        usePicture.setOnClickListener(view -> {
            usePicture.setVisibility(View.GONE);
            // Reloading the original URL also stores it as bitmap through applyBitmap, and
            // onActivityResult then combines that bitmap with the picked file.
            loadImage(originalUrl);
            ImagePicker.getInstance()
                    .setSavePath("请选择人像").setCropEnabled(true).setCropMode(true)
                    .setShowImage(false).setMultiSelect(false).setMaxCount(1)
                    .setShowCamera(true).setImageLoader(new GlideLoader()).openPicker(this, 2);
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode){
            case 2:if (resultCode == RESULT_OK) {
                // Only the first path is used, since the picker allows one; a result other than
                // RESULT_OK, or an empty list, leaves the screen unchanged.
                selectedPaths = data.getStringArrayListExtra("selectItems");
                if (selectedPaths != null && selectedPaths.size() > 0) {
                    startLoading();
                    imageUrl = selectedPaths.get(0);
                    viewModel.loadCombinedBitmap(imageUrl, bitmap);
                }
            }
            break;
        }
    }

    /**
     * The reference is dropped before super.onDestroy(); the bitmap itself belongs to Glide's
     * cache. After this the bitmap must not be drawn or passed to the view model.
     */
    @Override
    public void onDestroy() {
        bitmap = null;
        super.onDestroy();
    }
}
