package com.evvinix.camera.magic.ui;

import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evvinix.camera.magic.R;

/**
 * ButterKnife binding: the constructor fills the activity's view fields, and unbind() clears them.
 */
public class SettingProtocolActivity_ViewBinding implements Unbinder {
  public SettingProtocolActivity target;

  @UiThread
  public SettingProtocolActivity_ViewBinding(SettingProtocolActivity target, View source) {
    this.target = target;

    target.webView = Utils.findRequiredViewAsType(source, R.id.web_view, "field 'webView'", WebView.class);
    target.protocolView = Utils.findRequiredViewAsType(source, R.id.protocol_view, "field 'protocolView'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SettingProtocolActivity target = this.target;
    // target is nulled just below, so a second unbind() call always ends here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Dropping the references lets the views be collected after the activity goes away.
    target.webView = null;
    target.protocolView = null;
  }
}
