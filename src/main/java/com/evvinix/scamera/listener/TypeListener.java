package com.evvinix.scamera.listener;

/**
 * RecordBaseActivity2.PlaybackResetListener implements both callbacks the same way.
 */
public interface TypeListener {

    void onCapture();

    void cancel();
}
