/*
 * Small helpers for building maps and appending strings to builders.
 */
package com.obmevel.android.p1.common.utils;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The ad plug-in's map and string-building helpers (ResourceManager, HTTPRequester, SlotManager).
 */
public class BuilderUtils {
    public static <K, V> Map<K, V> newMap() {
        // ConcurrentHashMap is safe for concurrent use, but it rejects null keys and null values.
        return new ConcurrentHashMap<>();
    }

    public static StringBuilder newBuilder(String first) {
        return new StringBuilder(first);
    }

    /**
     * The same builder is mutated and returned, so calls can chain. Passing no parts leaves it
     * unchanged.
     */
    public static StringBuilder appendAll(StringBuilder sb, String... parts) {
        for (String p : parts) sb.append(p);
        return sb;
    }

    public static String appendAndBuild(StringBuilder sb, String a, String b) {
        // The builder keeps the appended text, so reusing it after this call continues from the
        // longer content.
        return sb.append(a).append(b).toString();
    }
}
