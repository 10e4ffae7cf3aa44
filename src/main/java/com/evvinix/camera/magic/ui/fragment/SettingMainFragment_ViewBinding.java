/*
 * ButterKnife binding for SettingMainFragment. The constructor requires the ad container view,
 * then looks up each of the four settings items; only when an item exists is it kept in a field
 * and its clicks forwarded to target.onClick. unbind reverses this: it clears the container field,
 * removes each kept item's listener and drops the reference. A second unbind throws.
 */
package com.evvinix.camera.magic.ui.fragment;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evvinix.camera.magic.R;

public class SettingMainFragment_ViewBinding implements Unbinder {
  public SettingMainFragment target;

  /**
   * Null when the layout lacks the item; unbind checks these before clearing listeners.
   */
  public View privacyPolicyView;
  public View userAgreementView;
  public View feedbackView;
  public View updateCheckView;

  @UiThread
  public SettingMainFragment_ViewBinding(final SettingMainFragment target, View source) {
    this.target = target;

    // Unlike the items, the ad container is required, so a layout without it throws here.
    target.mNativeContainerView = Utils.findRequiredViewAsType(source, R.id.setting_native_ad_slot, "field 'mNativeContainerView'", ViewGroup.class);
    View view;
    view = source.findViewById(R.id.item_privacy_policy);
    if (view != null) {
      privacyPolicyView = view;
      // ButterKnife's debouncing listener filters out rapid repeat clicks before doClick forwards
      // the view.
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          // All four items go to the same onClick, which tells them apart by view id.
          target.onClick(p0);
        }
      });
    }
    view = source.findViewById(R.id.item_user_agreement);
    if (view != null) {
      userAgreementView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClick(p0);
        }
      });
    }
    view = source.findViewById(R.id.item_feedback);
    if (view != null) {
      feedbackView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClick(p0);
        }
      });
    }
    view = source.findViewById(R.id.item_update_check);
    if (view != null) {
      updateCheckView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClick(p0);
        }
      });
    }
  }

  @Override
  @CallSuper
  public void unbind() {
    SettingMainFragment target = this.target;
    // A second unbind throws because the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mNativeContainerView = null;

    if (privacyPolicyView != null) {
      // The anonymous listeners hold the target, so removing them stops these views from
      // referencing the fragment after unbind.
      privacyPolicyView.setOnClickListener(null);
      privacyPolicyView = null;
    }
    if (userAgreementView != null) {
      userAgreementView.setOnClickListener(null);
      userAgreementView = null;
    }
    if (feedbackView != null) {
      feedbackView.setOnClickListener(null);
      feedbackView = null;
    }
    if (updateCheckView != null) {
      updateCheckView.setOnClickListener(null);
      updateCheckView = null;
    }
  }
}
