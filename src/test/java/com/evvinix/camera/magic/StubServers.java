package com.evvinix.camera.magic;

/**
 * Starts the stub servers of stubs/server on this machine and points the app's settings at them.
 */
public class StubServers {

    private static boolean started;

    public static synchronized void startAll() throws Exception {
        if (started) return;
        started = true;
        // the app's API stand-in; the Retrofit factories read the base URL setting
        int apiPort = com.evvinix.stubs.ApiStubServer.start(0);
        System.setProperty(com.evvinix.common.lib.retorfit.RetrofitFactory.BASE_URL_PROPERTY, "http://127.0.0.1:" + apiPort + "/");
    }
}
