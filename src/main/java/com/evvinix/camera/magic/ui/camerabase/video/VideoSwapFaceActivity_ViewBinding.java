/*
 * Fills the seven @BindView fields of VideoSwapFaceActivity from a root view and clears them again
 * on unbind. The constructor looks up each id with findRequiredViewAsType, which fails if a view
 * is missing or has the wrong type. glSurfaceView is not bound here; onCreate finds it itself.
 */
package com.evvinix.camera.magic.ui.camerabase.video;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.jzvd.JzvdStd;

import com.evvinix.camera.magic.R;

public class VideoSwapFaceActivity_ViewBinding implements Unbinder {
  /**
   * Cleared by unbind; a null value marks the bindings as already released.
   */
  public VideoSwapFaceActivity target;

  @UiThread
  public VideoSwapFaceActivity_ViewBinding(VideoSwapFaceActivity target, View source) {
    this.target = target;

    target.btnSave = Utils.findRequiredViewAsType(source, R.id.btnSave, "field 'btnSave'", TextView.class);
    target.btnShare = Utils.findRequiredViewAsType(source, R.id.btnShare, "field 'btnShare'", TextView.class);
    target.saveLayout = Utils.findRequiredViewAsType(source, R.id.save_layout, "field 'saveLayout'", LinearLayout.class);
    target.jzvdLocalPath = Utils.findRequiredViewAsType(source, R.id.local_path, "field 'jzvdLocalPath'", JzvdStd.class);
    target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.pb_loading, "field 'mProgressBar'", ProgressBar.class);
    target.mDoingLayout = Utils.findRequiredViewAsType(source, R.id.doing_layout, "field 'mDoingLayout'", LinearLayout.class);
    target.mFrameLayout = Utils.findRequiredViewAsType(source, R.id.frame_layout, "field 'mFrameLayout'", FrameLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    VideoSwapFaceActivity target = this.target;
    // A second unbind throws, so each binding can be released only once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.btnSave = null;
    target.btnShare = null;
    target.saveLayout = null;
    target.jzvdLocalPath = null;
    target.mProgressBar = null;
    target.mDoingLayout = null;
    target.mFrameLayout = null;
  }
}
