/*
 * Joins string parts and starts builders for the sticker code.
 */
package com.syronix.android.util;

/**
 * String building for the sticker code: concat joins its parts, newBuilder starts a builder.
 */
public class StringHelper {

    /**
     * No parts gives a zero-length string; a null part is appended as the text "null" by
     * StringBuilder.append.
     */
    public static String concat(String... parts) {
        StringBuilder sb = new StringBuilder();
        for (String p : parts) {
            sb.append(p);
        }
        return sb.toString();
    }

    public static StringBuilder newBuilder(String start) {
        return new StringBuilder(start);
    }
}
