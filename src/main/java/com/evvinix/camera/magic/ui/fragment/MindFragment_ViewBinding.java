package com.evvinix.camera.magic.ui.fragment;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evvinix.camera.magic.R;

/**
 * Binds MindFragment.recyclerView to the R.id.list view. unbind clears it again.
 */
public class MindFragment_ViewBinding implements Unbinder {
  public MindFragment target;

  @UiThread
  public MindFragment_ViewBinding(MindFragment target, View source) {
    this.target = target;

    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.list, "field 'recyclerView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MindFragment target = this.target;
    // unbind may run only once. The target is cleared here, so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
  }
}
