/*
 * The same blocking-future logic as AbsFuture, but also an Implementable built with a name. The
 * class stays abstract, so subclasses provide the work and publish its outcome with setResult, or
 * cancel, which wakes any thread blocked in get.
 */
package com.obmevel.android.p1.ad.common;

import android.os.Looper;

import com.obmevel.android.p1.common.async.Implementable;

import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

public abstract class FutureImpl<V> extends Implementable implements Future<V> {
    public boolean done;
    public boolean cancelled;
    public V result;

    public FutureImpl(String str) {
        super(str);
        this.done = false;
        this.cancelled = false;
        this.result = null;
    }

    public final void checkNotMainThread() {
        Looper myLooper = Looper.myLooper();
        // The check applies only to the main looper thread; worker threads with or without a
        // looper may block.
        if (myLooper != null && myLooper == Looper.getMainLooper()) {
            throw new IllegalStateException("calling on main thread may lead to deadlock and/or ANRs");
        }
    }

    public boolean cancel(boolean mayInterruptIfRunning) {
        this.cancelled = true;
        this.result = null;
        synchronized (this) {
            notifyAll();
            // Setting done under the shared monitor makes the flag visible to every waiter woken
            // by notifyAll.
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
        // A late setResult after cancel clears cancelled and replaces the null result.
        this.result = v;
        synchronized (this) {
            notifyAll();
            this.done = true;
        }
    }

    /**
     * A 500 MILLISECONDS timeout waits 500 ms once; completion within that time returns the
     * result, otherwise IllegalStateException is thrown.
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
                if (System.currentTimeMillis() - currentTimeMillis >= millis && !this.done) {
                    throw new IllegalStateException("timeout");
                }
            }
        }
        return this.result;
    }
}
