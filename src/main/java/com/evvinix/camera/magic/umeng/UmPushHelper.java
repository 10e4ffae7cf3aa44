package com.evvinix.camera.magic.umeng;

import android.content.Context;

import com.evvinix.camera.magic.MyApp;

public class UmPushHelper {
    public Context appContext = MyApp.appContext;
    /**
     * appContext is read once, when a helper is constructed, so MyApp.appContext must already be
     * set.
     */
    public static UmPushHelper instance;
}
