package com.evvinix.camera.magic.ui.fragment;

import android.view.View;

import com.evvinix.common.lib.manager.HandlerManager;

/**
 * Listener for the "壁纸" more link. It posts message 10 to the shared handler and ignores the
 * adapter argument.
 */
public class MainAdapter$2 implements View.OnClickListener {

    public MainAdapter$2(MainAdapter adapter) {
    }

    @Override
    public void onClick(final View v) {
        HandlerManager.getInstance().handler.sendEmptyMessage(10);
    }
}
