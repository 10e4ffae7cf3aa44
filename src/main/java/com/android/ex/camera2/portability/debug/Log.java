/*
 * Wraps android.util.Log so callers pass a Tag object instead of a raw string; d and i unwrap
 * tag.value and forward the message unchanged.
 */
package com.android.ex.camera2.portability.debug;

/**
 * The portability layer's logger: a Tag names the component, d() writes a debug line and i() an
 * info line to android.util.Log under the tag's name.
 */
public class Log {

    public static final class Tag {
        /**
         * The string handed to android.util.Log; toString returns it too, so a Tag prints as its
         * name.
         */
        public final String value;

        public Tag(String tag) {
            this.value = tag;
        }

        @Override
        public String toString() {
            return value;
        }
    }

    public static void d(Tag tag, String msg) {
        android.util.Log.d(tag.value, msg);
    }

    public static void i(Tag tag, String msg) {
        android.util.Log.i(tag.value, msg);
    }
}
