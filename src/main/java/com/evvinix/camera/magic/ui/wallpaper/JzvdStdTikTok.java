package com.evvinix.camera.magic.ui.wallpaper;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.ImageView;

import cn.jzvd.JzvdStd;

import com.evvinix.camera.magic.R;

/**
 * Player used for each video page. Several overrides call the base method and then hide the bottom and top
 * containers again, so those views stay hidden even after the base class changes them.
 */
public class JzvdStdTikTok extends JzvdStd {

    public JzvdStdTikTok(Context context) {
        super(context);
    }

    public JzvdStdTikTok(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    /**
     * After base setup, the containers and bottom progress bar start hidden and the poster is scaled with FIT_CENTER.
     */
    @Override
    public void init(Context context) {
        super.init(context);
        bottomContainer.setVisibility(GONE);
        topContainer.setVisibility(GONE);
        bottomProgressBar.setVisibility(GONE);
        posterImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
    }

    /**
     * Runs the base handling and then clicks the start button, so a tap on blank space acts like a press of it.
     */
    @Override
    public void onClickUiToggle() {
        super.onClickUiToggle();
        Log.i("JZVD", "click blank");
        startButton.performClick();
        bottomContainer.setVisibility(GONE);
        topContainer.setVisibility(GONE);
    }

    /**
     * Applies each argument to its view, except the bottom progress bar, which is always GONE here whatever is passed
     * in.
     */
    @Override
    public void setAllControlsVisiblity(int q3, int r3, int k3, int h02, int j03, int s04, int s05) {
        topContainer.setVisibility(q3);
        bottomContainer.setVisibility(r3);
        startButton.setVisibility(k3);
        loadingProgressBar.setVisibility(h02);
        posterImageView.setVisibility(j03);
        bottomProgressBar.setVisibility(GONE);
        mRetryLayout.setVisibility(s05);
    }

    @Override
    public void changeUiToNormal() {
        super.changeUiToNormal();
        bottomContainer.setVisibility(GONE);
        topContainer.setVisibility(GONE);
    }

    /**
     * Every branch sets the same play icon on the start button. Only the visibility of it and the replay text depends on the state.
     */
    @Override
    public void updateStartImage() {
        if (state == STATE_PLAYING) {
            startButton.setVisibility(VISIBLE);//播放按钮
            startButton.setImageResource(R.mipmap.tiktok_play_tiktok);
            replayTextView.setVisibility(GONE);
        } else if (state == STATE_ERROR) {
            startButton.setVisibility(INVISIBLE);
            replayTextView.setVisibility(GONE);
        } else if (state == STATE_AUTO_COMPLETE) {
            startButton.setVisibility(VISIBLE);//播放按钮
            startButton.setImageResource(R.mipmap.tiktok_play_tiktok);
            replayTextView.setVisibility(VISIBLE);
        } else {
            startButton.setImageResource(R.mipmap.tiktok_play_tiktok);
            replayTextView.setVisibility(GONE);
        }
    }

    /**
     * Does nothing while the state is normal, auto-complete or error. Otherwise hides the controls.
     */
    @Override
    public void dissmissControlView() {
        if (state == STATE_NORMAL || state == STATE_AUTO_COMPLETE || state == STATE_ERROR) {
            return;
        }
        // Hide the control views on the UI thread
        post(() -> {
            bottomContainer.setVisibility(INVISIBLE);
            topContainer.setVisibility(INVISIBLE);
            startButton.setVisibility(INVISIBLE);
            if (clarityPopWindow != null) {
                clarityPopWindow.dismiss();
            }
            // In the tiny screen the bottom progress bar keeps its current visibility.
            if (screen != SCREEN_TINY) {
                bottomProgressBar.setVisibility(GONE);
            }
        });
    }
}
