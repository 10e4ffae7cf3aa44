/*
 * Holds the plugin version number, the same v=1 that PluginMain logs.
 */
package com.obmevel.android.p1;

public class Release {
    public static final int VERSION = 1;
}
