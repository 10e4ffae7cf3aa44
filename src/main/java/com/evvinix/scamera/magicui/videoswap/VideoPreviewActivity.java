/*
 * Plays the video at the path in the "url" extra in a looping JzvdStd player, with the player
 * sized from the file's width and height metadata. The screen also loads an ad into the banner
 * container and closes when the confirm button is tapped. All Jzvd players are released in
 * onDestroy.
 */
package com.evvinix.scamera.magicui.videoswap;

import android.media.MediaMetadataRetriever;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import cn.jzvd.JZDataSource;
import cn.jzvd.JZMediaSystem;
import cn.jzvd.Jzvd;
import cn.jzvd.JzvdStd;

import com.evvinix.common.lib.base.BaseActivity;
import com.evvinix.scamera.R;

/**
 * view for show and share
 */
public class VideoPreviewActivity extends BaseActivity {

    public JzvdStd videoPlayer;
    public String url;
    public TextView confirmButton;
    public FrameLayout bannerAdContainer;

    @Override
    public int getContentLayoutId() {
        return R.layout.activity_video_base;
    }

    @Override
    public void initData() {
        url = this.getIntent().getStringExtra("url");
        confirmButton=(TextView) findViewById(R.id.tv_confirm);
        videoPlayer = (JzvdStd) findViewById(R.id.local_path);
        bannerAdContainer = (FrameLayout) findViewById(R.id.banner_ad);
        loadNativeExpressAd(bannerAdContainer);
        MediaMetadataRetriever mmr = new MediaMetadataRetriever();
        // The value is treated as a file path for reading metadata, then reused below as the
        // player's data source.
        mmr.setDataSource(url);
        String width = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
        String height = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
        // If either metadata value is null or non-numeric, parseInt throws and the size is partly
        // kept. A width parsed before a failing height stays applied, while the height keeps its
        // layout value.
        try {
            ViewGroup.LayoutParams videoLayoutParams = videoPlayer.getLayoutParams();
            videoLayoutParams.width = Integer.parseInt(width);
            videoLayoutParams.height = Integer.parseInt(height);
        } catch (Exception e) {
        }
        JZDataSource dataSource=new JZDataSource(url);
        // Makes the player restart the clip when it reaches the end.
        dataSource.looping = true;
        // Passes screen mode 0 and JZMediaSystem as the playback engine class; startVideo then
        // begins playback.
        videoPlayer.setUp(dataSource, 0, JZMediaSystem.class);
        videoPlayer.startVideo();
        confirmButton.setOnClickListener((view -> finish()));

    }

    @Override
    public void initView() {
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // A static call that releases every Jzvd player, not only this one.
        Jzvd.releaseAllVideos();
    }

}
