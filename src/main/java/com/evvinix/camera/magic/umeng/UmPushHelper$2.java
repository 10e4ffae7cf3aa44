package com.evvinix.camera.magic.umeng;

import android.content.Context;
import android.util.Log;

import com.umeng.message.UmengMessageHandler;
import com.umeng.message.entity.UMessage;

public class UmPushHelper$2 extends UmengMessageHandler {
    public UmPushHelper$2(UmPushHelper helper) {
        super();
    }

    /**
     * The default handling runs first, so the notification is shown before the extras are logged.
     */
    @Override
    public void dealWithNotificationMessage(Context context, UMessage message) {
        super.dealWithNotificationMessage(context, message);
        Log.e("UmPushHelper", "um notification msg.extra" + message.extra);
    }
}
