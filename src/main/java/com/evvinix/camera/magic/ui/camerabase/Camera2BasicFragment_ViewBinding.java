/*
 * Binds the fragment's texture view. The constructor looks up R.id.texture under source and stores
 * it as an AutoFitTextureView in target.mTextureView. unbind clears that field and the target, so
 * it can succeed only once.
 */
package com.evvinix.camera.magic.ui.camerabase;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evvinix.camera.magic.R;

public class Camera2BasicFragment_ViewBinding implements Unbinder {
  public Camera2BasicFragment target;

  @UiThread
  public Camera2BasicFragment_ViewBinding(Camera2BasicFragment target, View source) {
    this.target = target;

    target.mTextureView = Utils.findRequiredViewAsType(source, R.id.texture, "field 'mTextureView'", AutoFitTextureView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    Camera2BasicFragment target = this.target;
    // A second unbind finds target already null and throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTextureView = null;
  }
}
