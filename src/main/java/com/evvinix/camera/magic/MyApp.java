package com.evvinix.camera.magic;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import com.obmevel.android.p1.AdxApiImpl;

/**
 * The application: the static instance that the screens use as their context, and the app's
 * preferences ("firstUse" stays true until the consent screen is agreed to).
 */
public class MyApp extends Application {

    public static MyApp instance;

    public SharedPreferences sharedPreferences;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        sharedPreferences = getSharedPreferences("magic_camera", Context.MODE_PRIVATE);
        // ad plug-in: slot config for this media key and channel (slot server: Hosts.APIS)
        AdxApiImpl.getInstance().init(this, getString(R.string.adx_media_key), getString(R.string.adx_channel));
    }
}
