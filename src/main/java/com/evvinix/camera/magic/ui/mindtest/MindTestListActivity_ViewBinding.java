/*
 * Assigns MindTestListActivity's three view fields by id in the constructor, and clears them in
 * unbind. Each lookup throws if its view is missing or has the wrong type, and the error message
 * names the field.
 */
package com.evvinix.camera.magic.ui.mindtest;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evvinix.camera.magic.R;

public class MindTestListActivity_ViewBinding implements Unbinder {
  public MindTestListActivity target;

  @UiThread
  public MindTestListActivity_ViewBinding(MindTestListActivity target, View source) {
    this.target = target;

    target.categoryBgImgView = Utils.findRequiredViewAsType(source, R.id.mind_category_bg_img_view, "field 'categoryBgImgView'", ImageView.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.mind_list_view, "field 'recyclerView'", RecyclerView.class);
    target.linearLayout = Utils.findRequiredViewAsType(source, R.id.mind_view, "field 'linearLayout'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MindTestListActivity target = this.target;
    // unbind works only once; a second call finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.categoryBgImgView = null;
    target.recyclerView = null;
    target.linearLayout = null;
  }
}
