/*
 * Static helpers that read and write single typed values in one private SharedPreferences file.
 * Each method reopens that file through the given Context, so callers need no instance and no
 * setup call. get picks the typed getter from the runtime class of defaultValue, and put picks the
 * typed setter from the class of value. Every write is committed synchronously.
 */
package com.obmevel.android.p1.ad.common;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences 辅助工具
 */
public class SPUtils {

    /**
     * Every method opens this same file, so all keys share one namespace, and changing the name
     * leaves earlier stored values unreachable.
     */
    private static final String sFileName = "media_slot.prefs";

    /**
     * 清空数据
     *
     * @param context 上下文
     */
    public static void clear(Context context) {
        SharedPreferences sp = context.getSharedPreferences(sFileName, Context.MODE_PRIVATE);
        // commit() writes to disk synchronously on the calling thread before returning.
        sp.edit().clear().commit();
    }

    /**
     * 检查是否存在键
     *
     * @param context 上下文
     * @param key     键
     * @return true--存在；false--不存在
     */
    public static boolean contains(Context context, String key) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(sFileName, Context.MODE_PRIVATE);
        return sharedPreferences.contains(key);
    }

    /**
     * 获得键的值
     *
     * @param context      上下文
     * @param key          键
     * @param defaultValue 缺省值
     * @return 返回值
     */
    public static Object get(Context context, String key, Object defaultValue) {
        // The branch is chosen from defaultValue, not from what is stored: get(ctx, "n", 0) calls
        // getInt and returns an Integer. If the stored value has another type, the typed getter
        // throws ClassCastException.
        if (defaultValue instanceof String) {
            SharedPreferences sharedPreferences = context.getSharedPreferences(sFileName, Context.MODE_PRIVATE);
            return sharedPreferences.getString(key, (String) defaultValue);
        } else if (defaultValue instanceof Integer) {
            SharedPreferences sharedPreferences = context.getSharedPreferences(sFileName, Context.MODE_PRIVATE);
            return sharedPreferences.getInt(key, (Integer) defaultValue);
        } else if (defaultValue instanceof Boolean) {
            SharedPreferences sharedPreferences = context.getSharedPreferences(sFileName, Context.MODE_PRIVATE);
            return sharedPreferences.getBoolean(key, (Boolean) defaultValue);
        } else if (defaultValue instanceof Float) {
            SharedPreferences sharedPreferences = context.getSharedPreferences(sFileName, Context.MODE_PRIVATE);
            return sharedPreferences.getFloat(key, (Float) defaultValue);
        } else if (defaultValue instanceof Long) {
            SharedPreferences sharedPreferences = context.getSharedPreferences(sFileName, Context.MODE_PRIVATE);
            return sharedPreferences.getLong(key, (Long) defaultValue);
        } else {
            // Reached for a null defaultValue and for types with no branch above, such as Double.
            throw new IllegalStateException("unsupported data type");
        }
    }

    /**
     * 设置键的值
     *
     * @param context 上下文
     * @param key     键
     * @param value   值
     */
    public static void put(Context context, String key, Object value) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(sFileName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        if (value instanceof String) {
            editor.putString(key, (String) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else {
            // Any other type is stored as its toString() text, so reading it back needs a String
            // default: a Double 1.5 is stored as "1.5". A null value reaches here and throws
            // NullPointerException.
            editor.putString(key, value.toString());
        }
        // The editor gathers only the one put above, and commit writes it synchronously.
        editor.commit();
    }

    /**
     * 删除键
     *
     * @param context 上下文
     * @param key     键
     */
    public static void remove(Context context, String key) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(sFileName, Context.MODE_PRIVATE);
        // Removing a key that is absent leaves the file unchanged.
        sharedPreferences.edit().remove(key).commit();
    }
}
