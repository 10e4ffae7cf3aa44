/*
 * Process-wide registry of closeable managers, keyed by concrete class and created lazily through
 * the holder idiom. Code adds managers and fetches them by class; destroy closes every stored one
 * and empties the map.
 */
package com.obmevel.android.p1;

import com.obmevel.android.p1.common.log.LOG;
import com.obmevel.android.p1.common.utils.BuilderUtils;
import com.obmevel.android.p1.common.utils.IoUtils;

import java.io.Closeable;
import java.util.Map;

public class ResourceManager {
    public volatile Map<Class, Closeable> resources = BuilderUtils.newMap();

    public static class Holder {
        public static final ResourceManager instance = new ResourceManager();
    }

    /**
     * A throw while closing is swallowed, which leaves the remaining resources open and the map
     * uncleared.
     */
    public final void closeAll() {
        try {
            for (Closeable next : this.resources.values()) {
                if (next != null) {
                    LOG.i("ResourceManager", "close resource: " + next);
                    IoUtils.close(next);
                }
            }
            this.resources.clear();
        } catch (Throwable unused) {
        }
    }

    public static ResourceManager getInstance() {
        return Holder.instance;
    }

    public void add(Closeable closeable) {
        // Keyed by getClass(), so adding a second object of the same class replaces the first
        // without closing it.
        this.resources.put(closeable.getClass(), closeable);
    }

    public synchronized void destroy() {
        closeAll();
    }

    @SuppressWarnings("unchecked")
    public <T> T get(Class cls) {
        // A class that was never added gives null; the stored object is cast unchecked to the
        // caller's type.
        if (this.resources.containsKey(cls)) {
            return (T) this.resources.get(cls);
        }
        return null;
    }
}
