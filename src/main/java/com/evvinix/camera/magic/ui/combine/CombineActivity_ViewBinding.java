/*
 * Extends the base binding with the usePicture button, binding it after the base views and
 * clearing it before delegating to the base unbind.
 */
package com.evvinix.camera.magic.ui.combine;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.internal.Utils;

import com.evvinix.camera.magic.R;

public class CombineActivity_ViewBinding extends CameraBaseActivity_ViewBinding {
  /**
   * This field is separate from the base class's target field; unbind calls super.unbind last so
   * that both are cleared.
   */
  public CombineActivity target;

  @UiThread
  public CombineActivity_ViewBinding(CombineActivity target, View source) {
    super(target, source);

    this.target = target;

    target.usePicture = Utils.findRequiredViewAsType(source, R.id.use_picture, "field 'usePicture'", TextView.class);
  }

  @Override
  public void unbind() {
    CombineActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.usePicture = null;

    super.unbind();
  }
}
