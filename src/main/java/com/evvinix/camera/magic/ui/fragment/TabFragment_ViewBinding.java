/*
 * Connects the two views in the tab layout to TabFragment's fields, and clears them again when
 * unbinding.
 */
package com.evvinix.camera.magic.ui.fragment;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evvinix.camera.magic.R;
import com.evvinix.common.lib.base.ViewPagerFixed;

import net.lucode.hackware.magicindicator.MagicIndicator;

public class TabFragment_ViewBinding implements Unbinder {
  public TabFragment target;

  @UiThread
  public TabFragment_ViewBinding(TabFragment target, View source) {
    this.target = target;

    // Each lookup requires the view to exist with the given id and type, and the quoted field name
    // is used in the error.
    target.mContentViewPager = Utils.findRequiredViewAsType(source, R.id.vp_content, "field 'mContentViewPager'", ViewPagerFixed.class);
    target.mMainMagicIndicator = Utils.findRequiredViewAsType(source, R.id.mi_main_tab, "field 'mMainMagicIndicator'", MagicIndicator.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    TabFragment target = this.target;
    // A second unbind throws, because the target was set to null by the first one.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mContentViewPager = null;
    target.mMainMagicIndicator = null;
  }
}
