/*
 * Provides a named, single-thread, daemon executor for network tasks, so posted tasks run one
 * after another in posting order.
 */
package com.obmevel.android.p1.ad.common;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Named background executors of the plug-in; NETWORK runs network work one task at a time.
 */
public class Threads {
    public static final Threads NETWORK = new Threads("adx.network");

    private final ExecutorService executor;

    private Threads(final String name) {
        executor = Executors.newSingleThreadExecutor(r -> {
            Thread t = new Thread(r, name);
            // Daemon threads do not keep the process alive for pending network tasks.
            t.setDaemon(true);
            return t;
        });
    }

    public void post(Runnable runnable) {
        // The task runs after every earlier posted task has finished, so a slow request delays the
        // ones behind it.
        executor.execute(runnable);
    }
}
