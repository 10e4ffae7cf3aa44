/*
 * Runs a small touch state machine on the capture button: idle, pressed, then recording. Timing
 * goes through three runnables on a main-looper handler. The long-press runnable turns a held
 * press into a recording, the duration runnable ends a recording at its limit, and the hide
 * runnable clears the tip. Touch handling, the runnables and the cancel / confirm clicks all read
 * and write state and recordStartTime on the UI thread. Each entry point checks state first, so a
 * late or repeated trigger is ignored.
 */
package com.evvinix.scamera.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.evvinix.scamera.listener.CaptureListener;
import com.evvinix.scamera.listener.TypeListener;

/**
 * Capture control: a round button with a tip above it. Each press first asks
 * isRecordEnabled(); a press released before LONG_PRESS_MS is a photo, a longer one records:
 * onRecordStart() and onRecordSuccess() when recording begins, then on release (or when the
 * duration is reached) onRecordFinished(ms), or onRecordTooShort(ms) under the minimum. Dragging
 * up while recording reports onRecordZoom. After a photo or a finished recording the cancel /
 * confirm pair replaces the button (TypeListener cancel() / onCapture()).
 */
public class CaptureLayout extends FrameLayout {

    public static final int LONG_PRESS_MS = 500;

    public static final int STATE_IDLE = 0;
    public static final int STATE_PRESS = 1;
    public static final int STATE_RECORDING = 2;

    public CaptureListener captureListener;
    public TypeListener typeListener;
    /**
     * The limit is in ms. The timeout reports exactly this value as the recorded time.
     */
    public int duration = 10000;
    public int minDuration = 1000;
    /**
     * The cycle is IDLE to PRESS on down, PRESS to RECORDING when the long press fires, then back
     * to IDLE on a photo, release, or timeout.
     */
    public int state = STATE_IDLE;
    /**
     * uptimeMillis is not moved by wall-clock changes, so the elapsed time measured on release
     * stays consistent.
     */
    public long recordStartTime;
    /**
     * This is the y of the press, used as the zero point for the zoom drag.
     */
    public float downY;

    /**
     * Because this handler uses the main looper, its runnables never run at the same time as touch
     * handling, and state needs no locking.
     */
    public final Handler handler = new Handler(Looper.getMainLooper());
    public final View captureButton;
    public final TextView tipText;
    public final TextView cancelButton;
    public final TextView confirmButton;

    public final Runnable longPressRunnable = this::startRecording;
    /**
     * This passes duration rather than a measured time, so a timed-out recording always reports
     * the configured limit.
     */
    public final Runnable durationRunnable = () -> stopRecording(duration);
    public final Runnable hideTipRunnable = this::hideTip;

    public CaptureLayout(Context context) {
        this(context, null);
    }

    public CaptureLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        // The size is given in dp. At a density of 3, the button is 216 px and its ring is 18 px.
        int size = (int) (72 * density);

        captureButton = new View(context);
        GradientDrawable circle = new GradientDrawable();
        circle.setShape(GradientDrawable.OVAL);
        circle.setColor(Color.WHITE);
        circle.setStroke((int) (6 * density), Color.LTGRAY);
        captureButton.setBackground(circle);
        addView(captureButton, new LayoutParams(size, size, Gravity.CENTER));
        captureButton.setOnTouchListener((v, event) -> onCaptureTouch(event));

        tipText = new TextView(context);
        tipText.setTextColor(Color.WHITE);
        addView(tipText, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.CENTER_HORIZONTAL | Gravity.TOP));

        cancelButton = makeButton(context, "取消", Gravity.START | Gravity.CENTER_VERTICAL);
        cancelButton.setOnClickListener(v -> {
            // Both cancel and confirm bring back the capture button before telling the
            // TypeListener, so a new capture can start.
            showCaptureButton();
            if (typeListener != null) {
                typeListener.cancel();
            }
        });
        confirmButton = makeButton(context, "确定", Gravity.END | Gravity.CENTER_VERTICAL);
        confirmButton.setOnClickListener(v -> {
            showCaptureButton();
            if (typeListener != null) {
                typeListener.onCapture();
            }
        });
    }

    private TextView makeButton(Context context, String text, int gravity) {
        TextView button = new TextView(context);
        button.setText(text);
        button.setTextColor(Color.WHITE);
        button.setPadding(40, 20, 40, 20);
        button.setVisibility(View.GONE);
        addView(button, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, gravity));
        return button;
    }

    /**
     * The delay is fixed when a recording starts, but the timeout reads the field again when it
     * fires. A change made mid-recording therefore alters the reported time, not when recording
     * stops.
     */
    public void setDuration(int duration) {
        this.duration = duration;
    }

    public void setMinDuration(int minDuration) {
        this.minDuration = minDuration;
    }

    public void setTip(String tip) {
        tipText.setText(tip);
        tipText.setVisibility(View.VISIBLE);
    }

    /** Shows the text, fading it in, and hides it again after 2 s. */
    public void setTextWithAnimation(String text) {
        tipText.setText(text);
        tipText.setVisibility(View.VISIBLE);
        tipText.setAlpha(0f);
        tipText.animate().alpha(1f).setDuration(300).start();
        // Dropping any pending hide gives each new text the full 2 s.
        handler.removeCallbacks(hideTipRunnable);
        handler.postDelayed(hideTipRunnable, 2000);
    }

    public void hideTip() {
        // INVISIBLE rather than GONE keeps the tip's space, so the button does not shift.
        tipText.setVisibility(View.INVISIBLE);
    }

    public void setCaptureLisenter(CaptureListener captureListener) {
        this.captureListener = captureListener;
    }

    public void setTypeLisenter(TypeListener typeListener) {
        this.typeListener = typeListener;
    }

    public boolean onCaptureTouch(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Returning false on down means the rest of this gesture is not delivered, so a
                // refused press is ignored entirely. This also applies while the cancel / confirm
                // pair is showing, or when no listener is set.
                if (state != STATE_IDLE || captureListener == null || !captureListener.isRecordEnabled()) {
                    return false;
                }
                state = STATE_PRESS;
                downY = event.getY();
                // If the release comes first, this runnable is removed before it fires.
                handler.postDelayed(longPressRunnable, LONG_PRESS_MS);
                return true;
            case MotionEvent.ACTION_MOVE:
                if (state == STATE_RECORDING && getHeight() > 0) {
                    // Only an upward drag counts, as a fraction of this layout's height. Dragging
                    // up 100 px on a 400 px layout gives 0.25, and dragging down is clamped to 0.
                    float zoom = (downY - event.getY()) / getHeight();
                    captureListener.onRecordZoom(Math.max(0f, zoom));
                }
                return true;
            case MotionEvent.ACTION_UP:
            // Cancel is treated like a release: a pressed button counts as a photo, and a
            // recording is stopped with its measured time.
            case MotionEvent.ACTION_CANCEL:
                if (state == STATE_PRESS) {
                    // released before the long press: the press was a photo
                    handler.removeCallbacks(longPressRunnable);
                    state = STATE_IDLE;
                    // A photo calls nothing on captureListener; only the confirm or cancel click
                    // afterwards reports it, through TypeListener.
                    showTypeButtons();
                } else if (state == STATE_RECORDING) {
                    stopRecording(SystemClock.uptimeMillis() - recordStartTime);
                }
                return true;
            default:
                return false;
        }
    }

    public void startRecording() {
        // This guards against a runnable that fires after the press has already ended.
        if (state != STATE_PRESS) {
            return;
        }
        state = STATE_RECORDING;
        recordStartTime = SystemClock.uptimeMillis();
        // Start and success are reported together, immediately after the timer starts.
        captureListener.onRecordStart();
        captureListener.onRecordSuccess();
        handler.postDelayed(durationRunnable, duration);
    }

    public void stopRecording(long time) {
        if (state != STATE_RECORDING) {
            return;
        }
        // Removing the timeout here stops a second stop call after a release.
        handler.removeCallbacks(durationRunnable);
        state = STATE_IDLE;
        // With minDuration at 1000 and a release at 800 ms, onRecordTooShort(800) is called. The
        // capture button stays and no cancel / confirm pair appears.
        if (time < minDuration) {
            captureListener.onRecordTooShort(time);
        } else {
            captureListener.onRecordFinished(time);
            showTypeButtons();
        }
    }

    public void showTypeButtons() {
        // The capture button is GONE while cancel / confirm show, so no new capture can start
        // until one of them is clicked.
        captureButton.setVisibility(View.GONE);
        cancelButton.setVisibility(View.VISIBLE);
        confirmButton.setVisibility(View.VISIBLE);
    }

    public void showCaptureButton() {
        captureButton.setVisibility(View.VISIBLE);
        cancelButton.setVisibility(View.GONE);
        confirmButton.setVisibility(View.GONE);
    }
}
