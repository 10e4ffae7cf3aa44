package com.evvinix.camera.magic.ui;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evvinix.camera.magic.R;

/**
 * ButterKnife binding that fills feedbackInfoTv and protocolView from the layout; unbind() releases
 * them.
 */
public class UserFeedbackActivity_ViewBinding implements Unbinder {
  public UserFeedbackActivity target;

  @UiThread
  public UserFeedbackActivity_ViewBinding(UserFeedbackActivity target, View source) {
    this.target = target;

    target.feedbackInfoTv = Utils.findRequiredViewAsType(source, R.id.feedback_info_view, "field 'feedbackInfoTv'", TextView.class);
    target.protocolView = Utils.findRequiredViewAsType(source, R.id.protocol_view, "field 'protocolView'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    UserFeedbackActivity target = this.target;
    // target is cleared right after this check, so calling unbind() twice always throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Releasing the views lets them be collected once the activity is gone.
    target.feedbackInfoTv = null;
    target.protocolView = null;
  }
}
