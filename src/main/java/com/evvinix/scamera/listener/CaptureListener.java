/*
 * Recording-button events: zoom, start, too-short or finished with a duration, plus an enable
 * check.
 */
package com.evvinix.scamera.listener;

public interface CaptureListener {

    void onRecordZoom(float zoom);

    void onRecordStart();

    void onRecordTooShort(long time);

    void onRecordSuccess();

    void onRecordFinished(long time);

    boolean isRecordEnabled();
}
