package com.evvinix.camera.magic.ui.wallpaper;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.ImageView;

import cn.jzvd.JzvdStd;

import com.evvinix.camera.magic.R;

/**
 * Player used for each video page. Several overrides call the base method and then hide r and q
 * again, so those views stay hidden even after the base class changes them.
 */
public class JzvdStdTikTok extends JzvdStd {

    public JzvdStdTikTok(Context context) {
        super(context);
    }

    public JzvdStdTikTok(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    /**
     * After base setup, r, q and g0 start hidden and j0 is scaled with FIT_CENTER.
     */
    @Override
    public void h(Context context) {
        super.h(context);
        r.setVisibility(GONE);
        q.setVisibility(GONE);
        g0.setVisibility(GONE);
        j0.setScaleType(ImageView.ScaleType.FIT_CENTER);
    }

    /**
     * Runs the base handling and then clicks k, so a tap on blank space acts like a press of k.
     */
    @Override
    public void Y() {
        super.Y();
        Log.i("JZVD", "click blank");
        k.performClick();
        r.setVisibility(GONE);
        q.setVisibility(GONE);
    }

    /**
     * Applies each argument to its view, except g0, which is always GONE here whatever is passed
     * in.
     */
    @Override
    public void Z(int q3, int r3, int k3, int h02, int j03, int s04, int s05) {
        q.setVisibility(q3);
        r.setVisibility(r3);
        k.setVisibility(k3);
        h0.setVisibility(h02);
        j0.setVisibility(j03);
        g0.setVisibility(GONE);
        s0.setVisibility(s05);
    }

    @Override
    public void K() {
        super.K();
        r.setVisibility(GONE);
        q.setVisibility(GONE);
    }

    /**
     * Every branch sets the same play icon on k. Only the visibility of k and o0 depends on a.
     */
    @Override
    public void d0() {
        if (a == 5) {
            k.setVisibility(VISIBLE);//播放按钮
            k.setImageResource(R.mipmap.tiktok_play_tiktok);
            o0.setVisibility(GONE);
        } else if (a == 8) {
            k.setVisibility(INVISIBLE);
            o0.setVisibility(GONE);
        } else if (a == 7) {
            k.setVisibility(VISIBLE);//播放按钮
            k.setImageResource(R.mipmap.tiktok_play_tiktok);
            o0.setVisibility(VISIBLE);
        } else {
            k.setImageResource(R.mipmap.tiktok_play_tiktok);
            o0.setVisibility(GONE);
        }
    }

    /**
     * Does nothing while a is 0, 7 or 8. Otherwise hides the controls.
     */
    @Override
    public void R() {
        if (a == 0 || a == 7 || a == 8) {
            return;
        }
        // Hide the control views on the UI thread
        post(() -> {
            r.setVisibility(INVISIBLE);
            q.setVisibility(INVISIBLE);
            k.setVisibility(INVISIBLE);
            if (q0 != null) {
                q0.dismiss();
            }
            // When b is 2, g0 keeps its current visibility.
            if (b != 2) {
                g0.setVisibility(GONE);
            }
        });
    }
}
