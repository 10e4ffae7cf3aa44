/*
 * A minimal Future completed by another thread calling setResult or cancel. get blocks on the
 * object's monitor until done, and completion wakes every waiter with notifyAll. Both blocking
 * getters refuse to wait on the main looper thread, and cancel completes the future with a null
 * result.
 */
package com.obmevel.android.p1.ad.common;

import android.os.Looper;

import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

public class AbsFuture<V> implements Future<V> {
    public boolean done;
    public boolean cancelled;
    public V result;

    public AbsFuture() {
        this.done = false;
        this.cancelled = false;
        this.result = null;
    }

    public final void checkNotMainThread() {
        Looper myLooper = Looper.myLooper();
        // Threads without a looper may wait; only the main looper's thread is rejected, and only
        // while no result is ready.
        if (myLooper != null && myLooper == Looper.getMainLooper()) {
            throw new IllegalStateException("calling on main thread may lead to deadlock and/or ANRs");
        }
    }

    public boolean cancel(boolean mayInterruptIfRunning) {
        this.cancelled = true;
        this.result = null;
        synchronized (this) {
            notifyAll();
            // done is written while holding the monitor the waiters use, so a waiter woken by
            // notifyAll sees it as true once it gets the lock back.
            this.done = true;
        }
        return true;
    }

    public V get() throws InterruptedException {
        if (!this.done) {
            checkNotMainThread();
        }
        synchronized (this) {
            if (!this.done) {
                wait();
            }
        }
        return this.result;
    }

    public boolean isCancelled() {
        return this.cancelled;
    }

    public boolean isDone() {
        return this.done;
    }

    public void setResult(V v) {
        this.cancelled = false;
        this.result = v;
        synchronized (this) {
            notifyAll();
            this.done = true;
        }
    }

    /**
     * Waits once for the whole timeout: 2 SECONDS becomes 2000 ms, and if 2000 ms or more pass
     * without completion it throws IllegalStateException("timeout").
     */
    public V get(long timeout, TimeUnit timeUnit) throws InterruptedException {
        if (!this.done) {
            checkNotMainThread();
        }
        synchronized (this) {
            if (!this.done) {
                long millis = timeUnit.toMillis(timeout);
                long currentTimeMillis = System.currentTimeMillis();
                wait(millis);
                // If the wait ends early without completion, the time check fails and the current
                // result, possibly null, is returned.
                if (System.currentTimeMillis() - currentTimeMillis >= millis && !this.done) {
                    throw new IllegalStateException("timeout");
                }
            }
        }
        return this.result;
    }
}
