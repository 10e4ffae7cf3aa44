/*
 * Static entry points for a plugin host. getObject returns a new AdxApiImpl when asked for IAdxApi
 * and throws for any other class, while init and uninit only log their dex and dir arguments and
 * return OK.
 */
package com.obmevel.android.p1;

import android.content.Context;

import com.obmevel.android.api.IAdxApi;
import com.obmevel.android.p1.common.log.LOG;

public class PluginMain {
    public static Object getObject(Context context, Context context2, Class cls) throws Exception {
        // Matching by class name rather than class identity also accepts an IAdxApi loaded by a
        // different class loader.
        if (cls.getName().equals(IAdxApi.class.getName())) {
            return new AdxApiImpl();
        }
        throw new Exception("unsupported class(" + cls + ")");
    }

    public static String init(Context context, Context context2, String dex, String dir) {
        LOG.i("PluginMain", "init: v=1, dex=" + dex + ", dir=" + dir);
        return "OK";
    }

    public static String getUuid(Context context, Context context2) {
        return "9abf693d549f4eb2b75df8a1772d513a";
    }

    public static String uninit(Context context, Context context2, String dex, String dir) {
        LOG.i("PluginMain", "uninit: v=1, dex=" + dex + ", dir=" + dir);
        return "OK";
    }

    public static String getSignature(Context context, Context context2) {
        return "302c0214241afd0b70230770ac42caba3e2ce9e12a23817e02147861b4928ed61d25b467b60c5e60614b8a39e13a";
    }

    /**
     * Answers true for every value of i.
     */
    public static boolean support(Context context, Context context2, int i) {
        return true;
    }
}
