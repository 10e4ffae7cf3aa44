package com.evvinix.scamera.magicui;

import android.util.Log;

import com.evvinix.scamera.R;
import com.evvinix.scamera.listener.CaptureListener;
import com.evvinix.scamera.magicui.animal.AniFaceActivity2;

/**
 * Capture listener for RecordBaseActivity2. The recorder is reached through AniFaceActivity2.
 */
public class RecordBaseActivity2$2 implements CaptureListener {
    public final RecordBaseActivity2 activity;

    public RecordBaseActivity2$2(RecordBaseActivity2 activity) {
        this.activity = activity;
    }

    @Override
    public void onRecordStart() {
    }

    @Override
    public void onRecordZoom(float zoom) {
        Log.i(RecordBaseActivity2.className, "recordZoom");
    }

    @Override
    public void onRecordTooShort(long preview) {
        activity.captureLayout.setTextWithAnimation(activity.getResources().getString(R.string.record_time_too_short));
        activity.onRecordCompleted();
    }

    /**
     * The cast works only when the activity is an AniFaceActivity2; any other subclass throws
     * ClassCastException here.
     */
    @Override
    public void onRecordSuccess() {
        ((AniFaceActivity2)activity).renderer.recorder.record();
    }

    @Override
    public void onRecordFinished(long recordTime) {
        // Runs onRecordCompleted on the looper that mainHandler was created on.
        activity.mainHandler.post(activity::onRecordCompleted);
    }

    @Override
    public boolean isRecordEnabled() {
        return false;
    }
}
