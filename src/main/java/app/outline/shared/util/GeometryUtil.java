package app.outline.shared.util;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Outlined helper of SlotManager: the slot cache map, shared with the network thread.
 */
public class GeometryUtil {
    public static <K, V> Map<K, V> newMap() {
        return new ConcurrentHashMap<>();
    }
}
