package com.evvinix.camera.magic;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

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
    }
}
