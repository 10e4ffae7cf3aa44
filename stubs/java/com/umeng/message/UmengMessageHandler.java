/*
 * Stand-in for the Umeng push SDK (not served): the members the app calls.
 * Receives each delivered message; a notification message goes to dealWithNotificationMessage.
 */
package com.umeng.message;

import android.content.Context;

import com.umeng.message.entity.UMessage;

public class UmengMessageHandler {

    /**
     * Every message goes to dealWithNotificationMessage here, even one with no notification to
     * show; Umeng's handler sends custom messages to dealWithCustomMessage instead.
     */
    public void handleMessage(Context context, UMessage message) {
        dealWithNotificationMessage(context, message);
    }

    /** Shows the message's notification; the stand-in shows none. */
    public void dealWithNotificationMessage(Context context, UMessage message) {
    }
}
