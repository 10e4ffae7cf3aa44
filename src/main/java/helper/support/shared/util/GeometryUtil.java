package helper.support.shared.util;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Outlined helpers of the ad plug-in (ResourceManager, HTTPRequester): maps and string building.
 */
public class GeometryUtil {
    public static <K, V> Map<K, V> newMap() {
        return new ConcurrentHashMap<>();
    }

    public static StringBuilder newBuilder(String first) {
        return new StringBuilder(first);
    }

    public static StringBuilder appendAll(StringBuilder sb, String... parts) {
        for (String p : parts) sb.append(p);
        return sb;
    }

    public static String appendAndBuild(StringBuilder sb, String a, String b) {
        return sb.append(a).append(b).toString();
    }
}
