/*
 * Stand-in for the Umeng push SDK (not served): the members the app calls.
 * Receives the click on a message's notification and picks the action its afterOpen names.
 */
package com.umeng.message;

import android.content.Context;

import com.umeng.message.entity.UMessage;

public class UmengNotificationClickHandler {

    public static final String AFTER_OPEN_URL = "go_url";
    public static final String AFTER_OPEN_ACTIVITY = "go_activity";
    public static final String AFTER_OPEN_CUSTOM = "go_custom";

    public void handleMessage(Context context, UMessage msg) {
        if (AFTER_OPEN_URL.equals(msg.afterOpen)) {
            openUrl(context, msg);
        } else if (AFTER_OPEN_ACTIVITY.equals(msg.afterOpen)) {
            openActivity(context, msg);
        } else if (AFTER_OPEN_CUSTOM.equals(msg.afterOpen)) {
            dealWithCustomAction(context, msg);
        } else {
            launchApp(context, msg);
        }
    }

    /** The stand-in's defaults open nothing. */
    public void launchApp(Context context, UMessage msg) {
    }

    public void openUrl(Context context, UMessage msg) {
    }

    public void openActivity(Context context, UMessage msg) {
    }

    public void dealWithCustomAction(Context context, UMessage msg) {
    }
}
