/*
 * Assigns the seven view fields of WallpaperActivity by id from the given root view, and clears
 * them again on unbind. The target is stored so that unbind can reach it and detect a second call.
 */
package com.evvinix.camera.magic.ui.wallpaper;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evvinix.camera.magic.R;

public class WallpaperActivity_ViewBinding implements Unbinder {
  public WallpaperActivity target;

  @UiThread
  public WallpaperActivity_ViewBinding(WallpaperActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws when the id is missing or the view has another type. The
    // quoted field name is used in that error message.
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.rv_list, "field 'mRecyclerView'", RecyclerView.class);
    target.setWallpaper = Utils.findRequiredViewAsType(source, R.id.set_wallpaper, "field 'setWallpaper'", TextView.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progress_bar, "field 'progressBar'", ProgressBar.class);
    target.ivDownload = Utils.findRequiredViewAsType(source, R.id.download, "field 'ivDownload'", ImageView.class);
    target.ivBack = Utils.findRequiredViewAsType(source, R.id.back, "field 'ivBack'", ImageView.class);
    target.ivShare = Utils.findRequiredViewAsType(source, R.id.share, "field 'ivShare'", ImageView.class);
    target.ivFavorite = Utils.findRequiredViewAsType(source, R.id.favorite, "field 'ivFavorite'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    WallpaperActivity target = this.target;
    // A second unbind throws, because the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The reference is cleared before the fields, so the binding no longer keeps the activity
    // reachable.
    this.target = null;

    target.mRecyclerView = null;
    target.setWallpaper = null;
    target.progressBar = null;
    target.ivDownload = null;
    target.ivBack = null;
    target.ivShare = null;
    target.ivFavorite = null;
  }
}
