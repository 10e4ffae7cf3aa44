package com.evvinix.scamera.magicui;

import android.view.View;

import cn.jzvd.JZUtils;
import cn.jzvd.Jzvd;

import com.evvinix.scamera.listener.TypeListener;

/**
 * Both actions do the same thing: stop playback, show the camera switch again and clear the
 * recorded path.
 */
public class RecordBaseActivity2$3 implements TypeListener {
    public final RecordBaseActivity2 activity;

    public RecordBaseActivity2$3(RecordBaseActivity2 recordBaseActivity2) {
        this.activity = recordBaseActivity2;
    }

    @Override
    public void onCapture() {
        activity.videoPlayer.setVisibility(View.GONE);
        JZUtils.clearSavedProgress(activity, null);
        Jzvd.releaseAllVideos();
        activity.switchCameraButton.setVisibility(View.VISIBLE);
        // Cleared so that the next playback needs a new recording path.
        activity.localVideoPath = null;
    }

    @Override
    public void cancel() {
        activity.videoPlayer.setVisibility(View.GONE);
        JZUtils.clearSavedProgress(activity, null);
        Jzvd.releaseAllVideos();
        activity.switchCameraButton.setVisibility(View.VISIBLE);
        activity.localVideoPath = null;
    }
}
