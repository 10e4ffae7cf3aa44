/*
 * Test helpers for the main looper's clock, the ad plug-in's network thread, synthetic touches and
 * a one-time native warm-up. idleUntil alternates real sleeps with looper runs: background threads
 * get time to post results, and the main looper then delivers them before the test's condition is
 * read. Tests pass lambdas that read screen fields.
 */
package com.evvinix.camera.magic;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.BitmapFactory;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.obmevel.android.p1.ad.common.Threads;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/** Waits on the main looper and the ad plug-in's network thread, and touches, shared by the tests. */
public final class TestHost {
    private TestHost() {
    }

    /**
     * Makes the first call of Robolectric's native JniConstants on this (the main) thread. Their
     * lazy set-up is not thread-safe: each accessor stores its caller's JNIEnv in one global before
     * pthread_once, so threads making their first call together (e.g. Glide's source threads
     * decoding a file through its descriptor) can leave the set-up running FindClass with another
     * thread's JNIEnv, which fails and aborts the JVM ("JniConstants: Class not found: java/nio/...").
     */
    public static void initNativeConstants() throws IOException {
        // An empty temp file is enough; the decode returns null, but it has already read the
        // descriptor.
        File empty = File.createTempFile("jni", null);
        try (FileInputStream in = new FileInputStream(empty)) {
            BitmapFactory.decodeFileDescriptor(in.getFD()); // its nativeIsSeekable reads the fd through JniConstants
        } finally {
            // The file is deleted even if the decode throws.
            empty.delete();
        }
    }

    /** Runs the main looper's tasks due within the next ms of its clock (0: those due now). */
    public static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Runs the main looper (its clock standing still) every 20 ms until the condition holds; false after 10 s. */
    public static boolean idleUntil(BooleanSupplier done) throws InterruptedException {
        return idleUntil(0, 10_000, done);
    }

    /**
     * Runs the main looper every 20 ms of real time, its clock moving tickMs a turn, until the
     * condition holds; false after timeoutMs.
     */
    public static boolean idleUntil(long tickMs, long timeoutMs, BooleanSupplier done) throws InterruptedException {
        // The deadline is in real time: with timeoutMs 10000 and 20 ms sleeps there are at most
        // about 500 turns, fewer because the idling itself takes time.
        for (long end = System.currentTimeMillis() + timeoutMs; System.currentTimeMillis() < end; Thread.sleep(20)) {
            idle(tickMs);
            // The condition is read after each looper run; it is not read again once the deadline
            // passes.
            if (done.getAsBoolean()) return true;
        }
        return false;
    }

    /** Waits until the ad plug-in's network thread has run what was posted to it before (e.g. the slot fetch). */
    public static void drainNetwork() throws InterruptedException {
        CountDownLatch done = new CountDownLatch(1);
        // The countdown runs only when the network thread reaches this task.
        Threads.NETWORK.post(done::countDown);
        // The test fails if the thread hasn't reached the task within 20 seconds.
        assertTrue(done.await(20, TimeUnit.SECONDS));
    }

    /** Dispatches a touch of the given action at (10, 10) of the view. */
    public static void touch(View view, int action) {
        long now = SystemClock.uptimeMillis();
        // Down time and event time are both now, meta state is 0, and the coordinates are relative
        // to the view.
        MotionEvent event = MotionEvent.obtain(now, now, action, 10f, 10f, 0);
        view.dispatchTouchEvent(event);
        // The event is recycled once dispatch returns, so a view must not keep a reference to it.
        event.recycle();
    }
}
