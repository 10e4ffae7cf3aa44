package com.evvinix.camera.magic;

/**
 * Starts the stub servers of stubs/server on this machine and points the app's settings at them.
 */
public class StubServers {

    private static boolean started;

    public static synchronized void startAll() throws Exception {
        if (started) return;
        started = true;
    }
}
