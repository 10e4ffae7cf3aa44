/*
 * Starts local stub servers in this JVM and points the app at them through a static host list and
 * a system property. startAll runs the servers once per JVM; a system property records this
 * because each Robolectric sandbox reloads the class, which would reset a static field. startApi
 * and apiDown repoint the API base URL at a port of their own, and startProviders installs the
 * manifest's providers.
 */
package com.evvinix.camera.magic;

import android.content.ContentProvider;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;

import com.evvinix.common.lib.retorfit.RetrofitFactory;
import com.evvinix.stubs.ApiStubServer;
import com.obmevel.slotserver.SlotServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the stub servers of stubs/server on this machine: all of them on the ports that the app's
 * settings name by default (startAll), or the API stand-in alone on a free port (startApi).
 */
public class StubServers {

    /** A system property, as each Robolectric sandbox loads this class anew in the same JVM. */
    private static final String STARTED = "magic.stubs.started";

    /**
     * Call it before the application starts (a @BeforeClass), as the app fetches its ad slots at start.
     */
    public static synchronized void startAll() throws Exception {
        // the settings point at the default ports (a test of its own may have moved them)
        com.obmevel.android.p1.ad.common.Hosts.APIS = new String[]{"http://127.0.0.1:" + SlotServer.DEFAULT_PORT};
        // The host list is set before this check, so every call resets it even when the servers
        // already run.
        if (System.getProperty(STARTED) != null) return;
        // The flag is set before the servers start, so later calls return early even if a start
        // below throws.
        System.setProperty(STARTED, "true");
        // a port already taken is taken by another run's stub server (e.g. the start command)
        try {
            // Only BindException is caught and printed; any other failure leaves startAll.
            SlotServer.start(SlotServer.DEFAULT_PORT);
        } catch (java.net.BindException e) {
            System.out.println("slot server port in use: " + e);
        }
        // the app's API stand-in, where the API base URL setting points
        try {
            com.evvinix.stubs.ApiStubServer.start(com.evvinix.stubs.ApiStubServer.DEFAULT_PORT);
        } catch (java.net.BindException e) {
            System.out.println("API stand-in port in use: " + e);
        }
        // Always the default port, whether this run's server bound it or another run's did.
        System.setProperty(com.evvinix.common.lib.retorfit.RetrofitFactory.BASE_URL_PROPERTY,
                "http://127.0.0.1:" + com.evvinix.stubs.ApiStubServer.DEFAULT_PORT + "/");
    }

    /** Starts the API stand-in on a free port and points the app's API setting at it; its port. */
    public static int startApi() throws Exception {
        int port = ApiStubServer.start(0);
        System.setProperty(RetrofitFactory.BASE_URL_PROPERTY, "http://127.0.0.1:" + port + "/");
        return port;
    }

    /** Points the app's API setting where nothing listens: the stand-in started and stopped again. */
    public static void apiDown() throws Exception {
        startApi();
        ApiStubServer.stop();
    }

    /** Creates the manifest's content providers, as Android does at start (Robolectric does not). */
    @SuppressWarnings("unchecked")
    public static void startProviders() throws Exception {
        String pkg = RuntimeEnvironment.getApplication().getPackageName();
        // getPackageInfo throws if this package is unknown.
        ProviderInfo[] providers = RuntimeEnvironment.getApplication().getPackageManager()
                .getPackageInfo(pkg, PackageManager.GET_PROVIDERS).providers;
        // A null providers array, when the manifest declares none, is treated as empty.
        for (ProviderInfo provider : providers == null ? new ProviderInfo[0] : providers) {
            // Each class is loaded by its manifest name and registered under its authority, so
            // resolver calls on that authority reach it.
            Robolectric.setupContentProvider((Class<ContentProvider>) Class.forName(provider.name), provider.authority);
        }
    }
}
