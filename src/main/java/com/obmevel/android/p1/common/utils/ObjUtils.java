/*
 * Offers null-or-empty checks for strings, arrays and collections, and a comma join.
 */
package com.obmevel.android.p1.common.utils;

import java.util.Collection;

public class ObjUtils {
    public static boolean empty(String s) {
        // A whitespace-only string is not empty here.
        return s == null || s.length() == 0;
    }

    public static boolean empty(String[] a) {
        return a == null || a.length == 0;
    }

    public static boolean empty(byte[] a) {
        return a == null || a.length == 0;
    }

    public static boolean empty(Collection<?> c) {
        return c == null || c.isEmpty();
    }

    /** Joins with ","; null gives "". */
    public static String join(String[] a) {
        // A null element is joined as "null". For example, {"a", null} gives "a,null".
        return a == null ? "" : String.join(",", a);
    }
}
