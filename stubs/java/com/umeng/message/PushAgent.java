/*
 * Stand-in for the Umeng push SDK (not served): the members the app calls. No push service is
 * contacted: register() reports success with a local token, and deliver() / clickNotification()
 * hand a message to the registered handlers as the SDK does when one arrives or is clicked.
 */
package com.umeng.message;

import android.content.Context;

import com.umeng.message.entity.UMessage;

public class PushAgent {

    private static PushAgent instance;

    public final Context context;
    public UmengMessageHandler messageHandler;
    public UmengNotificationClickHandler notificationClickHandler;

    private PushAgent(Context context) {
        this.context = context.getApplicationContext();
    }

    /** One agent per application (a new application, as each Robolectric test has, gets a new one). */
    public static synchronized PushAgent getInstance(Context context) {
        if (instance == null || instance.context != context.getApplicationContext()) {
            instance = new PushAgent(context);
        }
        return instance;
    }

    /** Counts the app start for the push statistics; the stand-in has none to keep. */
    public void onAppStart() {
    }

    public void register(IUmengRegisterCallback callback) {
        if (callback != null) {
            // The callback runs at once on the caller's thread, before register returns; Umeng's
            // register reports back later, once its push server has answered.
            callback.onSuccess("local-" + context.getPackageName());
        }
    }

    public void setMessageHandler(UmengMessageHandler handler) {
        messageHandler = handler;
    }

    public void setNotificationClickHandler(UmengNotificationClickHandler handler) {
        notificationClickHandler = handler;
    }

    /** A message arrives: the message handler gets it (and shows its notification). */
    public void deliver(UMessage message) {
        if (messageHandler != null) {
            messageHandler.handleMessage(context, message);
        }
    }

    /** The user taps the message's notification: the click handler gets it. */
    public void clickNotification(UMessage message) {
        if (notificationClickHandler != null) {
            notificationClickHandler.handleMessage(context, message);
        }
    }
}
