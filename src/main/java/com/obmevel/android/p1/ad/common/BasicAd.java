/*
 * Shared base for ad stubs that forwards ad events to an optional listener. Each callback method,
 * when a listener is set, wraps the listener call in a named Implementable and passes it with the
 * activity to UiUtils.runOnUiThread. The task reads the listener field again when it runs, so a
 * listener cleared in between receives nothing. Most callbacks are synchronized on the ad;
 * callbackOnClosed is not, and it uses the closed flag so that after one close task has run, later
 * ones do nothing.
 */
package com.obmevel.android.p1.ad.common;

import android.app.Activity;

import com.obmevel.android.api.OnAdEventListener;
import com.obmevel.android.p1.common.async.Implementable;

public class BasicAd {
    /**
     * Log tag given at construction.
     */
    public final String TAG;
    public final Activity mActivity;
    /**
     * Null until setOnAdEventListener; while it is null, every callback returns without posting a
     * task.
     */
    public OnAdEventListener mOnAdEventListener = null;
    /**
     * Stored by setSlotId; the callbacks take slot ids as arguments rather than reading this
     * field.
     */
    public String mPosId;
    /**
     * Set by the first close task that runs, even if the listener was gone by then, and never
     * reset in this class.
     */
    public boolean closed = false;

    public BasicAd(Activity activity, String str) {
        this.mActivity = activity;
        this.TAG = str;
    }

    /**
     * The outer check only decides whether to post; the inner check decides whether to call,
     * because the listener can change between posting and running.
     */
    public synchronized void callbackOnAdClicked(final String source, final String slotId) {
        if (this.mOnAdEventListener != null) {
            UiUtils.runOnUiThread(this.mActivity, new Implementable("callbackOnAdClicked") {
                @Override // com.obmevel.android.p1.common.async.Implementable
                public void implement() {
                    // Read from the field when the task runs rather than captured at call time, so
                    // the current listener gets the event.
                    OnAdEventListener onAdEventListener = BasicAd.this.mOnAdEventListener;
                    if (onAdEventListener != null) {
                        onAdEventListener.onAdClicked(source, slotId);
                    }
                }
            });
        }
    }

    /**
     * Arguments are captured as finals, so the task reports the values from the time of the call,
     * not later ones.
     */
    public synchronized void callbackOnAdNoShow(final String source, final String slotId, final String message) {
        if (this.mOnAdEventListener != null) {
            UiUtils.runOnUiThread(this.mActivity, new Implementable("callbackOnAdNoShow") {
                @Override // com.obmevel.android.p1.common.async.Implementable
                public void implement() {
                    OnAdEventListener onAdEventListener = BasicAd.this.mOnAdEventListener;
                    if (onAdEventListener != null) {
                        onAdEventListener.onAdNoShow(source, slotId, message);
                    }
                }
            });
        }
    }

    /**
     * Posts onAdShowed with the same check, post and recheck sequence as the other callbacks.
     */
    public synchronized void callbackOnAdShowed(final String source, final String slotId) {
        if (this.mOnAdEventListener != null) {
            UiUtils.runOnUiThread(this.mActivity, new Implementable("callbackOnAdShowed") {
                @Override // com.obmevel.android.p1.common.async.Implementable
                public void implement() {
                    OnAdEventListener onAdEventListener = BasicAd.this.mOnAdEventListener;
                    if (onAdEventListener != null) {
                        onAdEventListener.onAdShowed(source, slotId);
                    }
                }
            });
        }
    }

    /**
     * Posts onAdVideoCached; like every callback here, nothing is queued when no listener is set.
     */
    public synchronized void callbackOnAdVideoCached(final String source, final String slotId) {
        if (this.mOnAdEventListener != null) {
            UiUtils.runOnUiThread(this.mActivity, new Implementable("callbackOnAdVideoCached") {
                @Override // com.obmevel.android.p1.common.async.Implementable
                public void implement() {
                    OnAdEventListener onAdEventListener = BasicAd.this.mOnAdEventListener;
                    if (onAdEventListener != null) {
                        onAdEventListener.onAdVideoCached(source, slotId);
                    }
                }
            });
        }
    }

    /**
     * Unsynchronized, unlike its siblings; the closed flag is read and written only inside the
     * posted task.
     */
    public void callbackOnClosed() {
        if (this.mOnAdEventListener != null) {
            UiUtils.runOnUiThread(this.mActivity, new Implementable("callbackOnClosed") {
                @Override // com.obmevel.android.p1.common.async.Implementable
                public void implement() {
                    // Notify the listener only once
                    if (!BasicAd.this.closed) {
                        OnAdEventListener onAdEventListener = BasicAd.this.mOnAdEventListener;
                        if (onAdEventListener != null) {
                            onAdEventListener.onClosed();
                        }
                        // Set after the listener call, so if onClosed throws, closed stays false
                        // and a later close task calls the listener again.
                        BasicAd.this.closed = true;
                    }
                }
            });
        }
    }

    /**
     * The exception object itself reaches onError; no message is extracted here.
     */
    public synchronized void callbackOnError(final Exception error) {
        if (this.mOnAdEventListener != null) {
            UiUtils.runOnUiThread(this.mActivity, new Implementable("callbackOnError") {
                @Override // com.obmevel.android.p1.common.async.Implementable
                public void implement() {
                    OnAdEventListener onAdEventListener = BasicAd.this.mOnAdEventListener;
                    if (onAdEventListener != null) {
                        onAdEventListener.onError(error);
                    }
                }
            });
        }
    }

    /**
     * source, slotId and message are passed to onLoadFail unchanged.
     */
    public synchronized void callbackOnLoadFail(final String source, final String slotId, final String message) {
        if (this.mOnAdEventListener != null) {
            UiUtils.runOnUiThread(this.mActivity, new Implementable("callbackOnLoadFail") {
                @Override // com.obmevel.android.p1.common.async.Implementable
                public void implement() {
                    OnAdEventListener onAdEventListener = BasicAd.this.mOnAdEventListener;
                    if (onAdEventListener != null) {
                        onAdEventListener.onLoadFail(source, slotId, message);
                    }
                }
            });
        }
    }

    /**
     * Forwards onLoadSuccess with its message unchanged, following the same post and recheck
     * steps.
     */
    public synchronized void callbackOnLoadSuccess(final String source, final String slotId, final String message) {
        if (this.mOnAdEventListener != null) {
            UiUtils.runOnUiThread(this.mActivity, new Implementable("callbackOnLoadSuccess") {
                @Override // com.obmevel.android.p1.common.async.Implementable
                public void implement() {
                    OnAdEventListener onAdEventListener = BasicAd.this.mOnAdEventListener;
                    if (onAdEventListener != null) {
                        onAdEventListener.onLoadSuccess(source, slotId, message);
                    }
                }
            });
        }
    }

    /**
     * Reports a source's SDK version through setSDKVersion under the same posting rules.
     */
    public synchronized void callbackSetSdkVersion(final String source, final String version) {
        if (this.mOnAdEventListener != null) {
            UiUtils.runOnUiThread(this.mActivity, new Implementable("callbackSetSdkVersion") {
                @Override // com.obmevel.android.p1.common.async.Implementable
                public void implement() {
                    OnAdEventListener onAdEventListener = BasicAd.this.mOnAdEventListener;
                    if (onAdEventListener != null) {
                        onAdEventListener.setSDKVersion(source, version);
                    }
                }
            });
        }
    }

    /**
     * Posts toLoad with the source and slot id given by the caller.
     */
    public synchronized void callbackToLoad(final String source, final String slotId) {
        if (this.mOnAdEventListener != null) {
            UiUtils.runOnUiThread(this.mActivity, new Implementable("callbackToLoad") {
                @Override // com.obmevel.android.p1.common.async.Implementable
                public void implement() {
                    OnAdEventListener onAdEventListener = BasicAd.this.mOnAdEventListener;
                    if (onAdEventListener != null) {
                        onAdEventListener.toLoad(source, slotId);
                    }
                }
            });
        }
    }

    /**
     * A new listener also receives tasks already posted but not yet run, since those tasks read
     * the field when they run.
     */
    public void setOnAdEventListener(OnAdEventListener onAdEventListener) {
        this.mOnAdEventListener = onAdEventListener;
    }

    public void setSlotId(String str) {
        this.mPosId = str;
    }
}
