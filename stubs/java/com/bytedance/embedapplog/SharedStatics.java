/*
 * Stand-in for the bytedance app-log SDK (com.bytedance.embedapplog, not served): a static shared
 * between SDK parts. Members called only.
 */
package com.bytedance.embedapplog;

public class SharedStatics {
    /** The downloader's settings depend, built once by the downloadlib. */
    public static Object downloadSettingsDepend;
}
