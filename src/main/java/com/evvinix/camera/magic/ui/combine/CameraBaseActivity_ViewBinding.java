/*
 * Looks up each view of the shared camera screen in a source view by resource id and stores it in
 * the matching field of a CameraBaseActivity, then sets all those fields back to null on unbind.
 * The constructor does every lookup at once, so the layout must contain every listed id.
 * ButterKnife's required lookups fail with the quoted field description when a view is missing or
 * has another type. Subclasses for derived activities chain into this class both when binding and
 * when unbinding.
 */
package com.evvinix.camera.magic.ui.combine;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evvinix.camera.magic.R;
import com.evvinix.camera.magic.widget.StickerView;

public class CameraBaseActivity_ViewBinding implements Unbinder {
  /**
   * Holds the activity from construction until unbind; null afterwards marks the bindings as
   * cleared.
   */
  public CameraBaseActivity target;

  @UiThread
  public CameraBaseActivity_ViewBinding(CameraBaseActivity target, View source) {
    this.target = target;

    // Fields and ids are paired per line, not by name: ivBack comes from R.id.back and mBackView
    // from R.id.im_selectimg, so a changed layout id must be changed in the id argument here.
    target.ivBack = Utils.findRequiredViewAsType(source, R.id.back, "field 'ivBack'", ImageView.class);
    target.btnSave = Utils.findRequiredViewAsType(source, R.id.btnSave, "field 'btnSave'", TextView.class);
    target.btnShare = Utils.findRequiredViewAsType(source, R.id.btnShare, "field 'btnShare'", TextView.class);
    target.mBackView = Utils.findRequiredViewAsType(source, R.id.im_selectimg, "field 'mBackView'", ImageView.class);
    target.mSetImaging = Utils.findRequiredViewAsType(source, R.id.set_progress, "field 'mSetImaging'", ProgressBar.class);
    target.mStickerView = Utils.findRequiredViewAsType(source, R.id.id_stickerView, "field 'mStickerView'", StickerView.class);
    target.mDrawImage = Utils.findRequiredViewAsType(source, R.id.save_bitmap_layout, "field 'mDrawImage'", FrameLayout.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'mRecyclerView'", RecyclerView.class);
    target.mTitleRecyclerView = Utils.findRequiredViewAsType(source, R.id.category_title, "field 'mTitleRecyclerView'", RecyclerView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.ivLoading = Utils.findRequiredViewAsType(source, R.id.iv_loading, "field 'ivLoading'", ImageView.class);
    target.loadingLayout = Utils.findRequiredViewAsType(source, R.id.loading_layout, "field 'loadingLayout'", LinearLayout.class);
    target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.pb_loading, "field 'mProgressBar'", ProgressBar.class);
    // lookResultLayout is the only field bound as a plain View with no type check, so any view
    // type is accepted for this id.
    target.lookResultLayout = Utils.findRequiredView(source, R.id.look_result_layout, "field 'lookResultLayout'");
    target.tvUnlock = Utils.findRequiredViewAsType(source, R.id.tv_unlock, "field 'tvUnlock'", TextView.class);
    target.saveLayout = Utils.findRequiredViewAsType(source, R.id.fullscreen_content_controls, "field 'saveLayout'", LinearLayout.class);
    target.bannerAd = Utils.findRequiredViewAsType(source, R.id.banner_ad, "field 'bannerAd'", FrameLayout.class);
    target.loadingBannerAd = Utils.findRequiredViewAsType(source, R.id.loading_ad_layout, "field 'loadingBannerAd'", FrameLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // Copied to a local so the field can be cleared first while the view fields below are still
    // reset through the local.
    CameraBaseActivity target = this.target;
    // A second unbind call fails here instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this, any use of these fields sees null, and the activity no longer holds the views.
    target.ivBack = null;
    target.btnSave = null;
    target.btnShare = null;
    target.mBackView = null;
    target.mSetImaging = null;
    target.mStickerView = null;
    target.mDrawImage = null;
    target.mRecyclerView = null;
    target.mTitleRecyclerView = null;
    target.tvTitle = null;
    target.ivLoading = null;
    target.loadingLayout = null;
    target.mProgressBar = null;
    target.lookResultLayout = null;
    target.tvUnlock = null;
    target.saveLayout = null;
    target.bannerAd = null;
    target.loadingBannerAd = null;
  }
}
