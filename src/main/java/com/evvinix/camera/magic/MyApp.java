/*
 * Initializes process-wide services when the application starts. It stores itself in the static
 * instance, opens the private magic_camera preferences, then starts the ad SDK, push and crash
 * reporting, in that order. Other code reads MyApp.instance for a context, so that field holds a
 * value only after onCreate has run.
 */
package com.evvinix.camera.magic;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import com.evvinix.camera.magic.umeng.UmPushHelper;
import com.obmevel.android.p1.AdxApiImpl;
import com.tencent.bugly.Bugly;
import com.tencent.bugly.BuglyStrategy;
import com.tencent.bugly.crashreport.CrashReport;
import com.umeng.message.PushAgent;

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
        // Set before any SDK init, so code reached from those calls can already use instance.
        instance = this;
        sharedPreferences = getSharedPreferences("magic_camera", Context.MODE_PRIVATE);
        // ad plug-in: slot config for this media key and channel (slot server: Hosts.APIS)
        AdxApiImpl.getInstance().init(this, getString(R.string.adx_media_key), getString(R.string.adx_channel));
        initPush();
        initBugly();
    }

    /** Umeng push: UmPushHelper's register callback, message handler and notification-click handler. */
    public void initPush() {
        // One helper instance is shared by the register callback, the message handler and the
        // click handler, so state any of them sets lands in the same object.
        UmPushHelper.instance = new UmPushHelper();
        PushAgent pushAgent = PushAgent.getInstance(this);
        pushAgent.register(new UmPushHelper.RegisterCallback(UmPushHelper.instance));
        pushAgent.setMessageHandler(new UmPushHelper.MessageHandler(UmPushHelper.instance));
        pushAgent.setNotificationClickHandler(new UmPushHelper.NotificationClickHandler(UmPushHelper.instance));
    }

    /** Bugly with its upgrade module (Beta, used by the settings tab's update check); its server is a setting. */
    public void initBugly() {
        // Set before Bugly.init, so reports use the configured server from the start.
        CrashReport.setServerUrl(getString(R.string.bugly_server_url));
        BuglyStrategy strategy = new BuglyStrategy();
        // Only Java crashes are monitored; native crash capture is off.
        strategy.setEnableNativeCrashMonitor(false);
        // The false argument is Bugly's debug flag.
        Bugly.init(this, getString(R.string.bugly_app_id), false, strategy);
    }
}
