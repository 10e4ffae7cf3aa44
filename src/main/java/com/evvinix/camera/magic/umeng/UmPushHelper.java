package com.evvinix.camera.magic.umeng;

import android.content.Context;

import com.evvinix.camera.magic.MyApp;

public class UmPushHelper {
    public Context appContext = MyApp.instance;
    /**
     * appContext is read once, when a helper is constructed, so MyApp.instance must already be
     * set.
     */
    public static UmPushHelper instance;
}
