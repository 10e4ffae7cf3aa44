package com.evvinix.scamera.listener;

/**
 * RecordBaseActivity2$3 implements both callbacks the same way.
 */
public interface TypeListener {

    void onCapture();

    void cancel();
}
