/*
 * Initializes the Tencent ad SDK with an app ID and records whether that worked and whether the
 * SDK can be used at all. init returns early when supported is false or the appId is empty.
 * Otherwise it calls initWith under the class lock, and inited stores the result, so a failed init
 * is tried again on the next call. A missing class or method clears supported, which makes later
 * calls return early.
 */
package com.obmevel.android.p1.ad.gdt;

import android.content.Context;

import com.obmevel.android.p1.common.log.LOG;
import com.obmevel.android.p1.common.utils.ObjUtils;
import com.qq.e.comm.managers.GDTADManager;

public class GdtInit {

    /**
     * Volatile so isInited callers on other threads see the value written under the lock.
     */
    public static volatile boolean inited = false;

    public static volatile boolean supported = true;

    public static void init(final Context context, final String appId) {
        if(!supported) {
            LOG.i("GdtInit", "gdt ad not supported");
            return;
        }
        if (ObjUtils.empty(appId)) {
            LOG.i("GdtInit", "init gdt ad failed: empty app ID");
            return;
        }
        synchronized (GdtInit.class) {
            try {
                if (!inited) {
                    LOG.i("GdtInit", "init gdt ad: appId=" + appId);
                    long startMs = System.currentTimeMillis();
                    boolean result = GDTADManager.getInstance().initWith(context, appId);
                    inited = result;
                    long time = System.currentTimeMillis() - startMs;
                    LOG.i("GdtInit", "init gdt ad done: ms=" + time + ", appId=" + appId +
                            ", result=" + result);
                }
            } catch (Throwable e) {
                // Linkage errors mean the SDK classes are absent or do not match. Any other
                // throwable keeps supported true, so a later call tries again.
                supported = !(e instanceof ClassNotFoundException) &&
                        !(e instanceof NoClassDefFoundError) &&
                        !(e instanceof NoSuchMethodError);

                LOG.e("GdtInit", "init gdt ad failed: appId=" + appId + ", e=" + e, e);
            }
        }
    }

    public static boolean isInited() {
        return inited;
    }

    public static boolean support() {
        return supported;
    }

}
