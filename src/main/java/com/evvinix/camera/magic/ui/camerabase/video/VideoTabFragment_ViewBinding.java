/*
 * Finds the five views of VideoTabFragment in the inflated layout by id, stores them in its
 * fields, and sets them back to null on unbind.
 */
package com.evvinix.camera.magic.ui.camerabase.video;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evvinix.camera.magic.R;
import com.evvinix.common.lib.base.ViewPagerFixed;

import net.lucode.hackware.magicindicator.MagicIndicator;

public class VideoTabFragment_ViewBinding implements Unbinder {
  public VideoTabFragment target;

  @UiThread
  public VideoTabFragment_ViewBinding(VideoTabFragment target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing or the view has another type, and the error message
    // names the field.
    target.mContentViewPager = Utils.findRequiredViewAsType(source, R.id.vp_content, "field 'mContentViewPager'", ViewPagerFixed.class);
    target.mMainMagicIndicator = Utils.findRequiredViewAsType(source, R.id.mi_main_tab, "field 'mMainMagicIndicator'", MagicIndicator.class);
    target.titleLayout = Utils.findRequiredView(source, R.id.title_layout, "field 'titleLayout'");
    target.ivBack = Utils.findRequiredViewAsType(source, R.id.iv_back, "field 'ivBack'", ImageView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.title, "field 'tvTitle'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    VideoTabFragment target = this.target;
    // A second unbind throws, because the first one nulls target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields drops the fragment's references to the views after unbind.
    target.mContentViewPager = null;
    target.mMainMagicIndicator = null;
    target.titleLayout = null;
    target.ivBack = null;
    target.tvTitle = null;
  }
}
