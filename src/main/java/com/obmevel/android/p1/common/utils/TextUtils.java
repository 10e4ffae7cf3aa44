/*
 * Null-tolerant string checks: isEmpty treats null like a zero-length sequence, and equals handles
 * a null first argument before calling String.equals.
 */
package com.obmevel.android.p1.common.utils;

public class TextUtils {
    public static boolean isEmpty(CharSequence s) {
        return s == null || s.length() == 0;
    }

    /** Null-safe; two nulls are equal. */
    public static boolean equals(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }
}
