/*
 * Thin Gson helpers that build a new Gson for each call; toJsonSafe turns a serialisation
 * exception into an empty string.
 */
package com.obmevel.android.p1.ad.common;

import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

public class GSONUtils {
    public static <T> T fromJson(String json) {
        return new GsonBuilder().create().fromJson(json, new TypeToken<T>() {
        }.getType());
    }

    public static String toJson(Object obj) {
        return new GsonBuilder().create().toJson(obj);
    }

    public static String toJsonSafe(Object obj) {
        try {
            return new GsonBuilder().create().toJson(obj);
        } catch (Exception unused) {
            return "";
        }
    }

    public static <T> T fromJson(String json, Class<T> cls) {
        return new GsonBuilder().create().fromJson(json, cls);
    }

    /**
     * Pass a TypeToken type for generic targets such as envelopes with lists; the result is cast
     * unchecked to the caller's type.
     */
    public static <T> T fromJson(String json, Type type) {
        return (T) new GsonBuilder().create().fromJson(json, type);
    }
}
