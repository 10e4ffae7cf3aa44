/*
 * Looks up MindTestWebViewActivity's WebView and its two ad container views by id when
 * constructed, and throws if any required view is missing or has the wrong type. unbind clears the
 * stored target and two of the fields.
 */
package com.evvinix.camera.magic.ui.mindtest;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.evvinix.camera.magic.R;

public class MindTestWebViewActivity_ViewBinding implements Unbinder {
  public MindTestWebViewActivity target;

  @UiThread
  public MindTestWebViewActivity_ViewBinding(MindTestWebViewActivity target, View source) {
    this.target = target;

    target.mWebview = Utils.findRequiredViewAsType(source, R.id.mind_test_web_view, "field 'mWebview'", BridgeWebView.class);
    target.mContainerView = Utils.findRequiredViewAsType(source, R.id.native_express_slot, "field 'mContainerView'", ViewGroup.class);
    target.mBannerContainerView = Utils.findRequiredViewAsType(source, R.id.banner_ad_slot, "field 'mBannerContainerView'", ViewGroup.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MindTestWebViewActivity target = this.target;
    // unbind works only once; a second call finds target already null and throws
    // IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mWebview = null;
    target.mBannerContainerView = null;
  }
}
