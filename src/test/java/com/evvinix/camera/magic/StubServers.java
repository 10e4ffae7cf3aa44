package com.evvinix.camera.magic;

import android.content.ContentProvider;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;

import com.obmevel.slotserver.SlotServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the stub servers of stubs/server on this machine, on the ports that the app's settings
 * name by default. Call it before the application starts (a @BeforeClass), as the app fetches its
 * ad slots at start.
 */
public class StubServers {

    private static boolean started;

    public static synchronized void startAll() throws Exception {
        if (started) return;
        SlotServer.start(SlotServer.DEFAULT_PORT);
        started = true;
        // the app's API stand-in, where the API base URL setting points
        int apiPort = com.evvinix.stubs.ApiStubServer.start(com.evvinix.stubs.ApiStubServer.DEFAULT_PORT);
        System.setProperty(com.evvinix.common.lib.retorfit.RetrofitFactory.BASE_URL_PROPERTY, "http://127.0.0.1:" + apiPort + "/");
    }

    /** Creates the manifest's content providers, as Android does at start (Robolectric does not). */
    @SuppressWarnings("unchecked")
    public static void startProviders() throws Exception {
        String pkg = RuntimeEnvironment.getApplication().getPackageName();
        ProviderInfo[] providers = RuntimeEnvironment.getApplication().getPackageManager()
                .getPackageInfo(pkg, PackageManager.GET_PROVIDERS).providers;
        for (ProviderInfo provider : providers == null ? new ProviderInfo[0] : providers) {
            Robolectric.setupContentProvider((Class<ContentProvider>) Class.forName(provider.name), provider.authority);
        }
    }
}
