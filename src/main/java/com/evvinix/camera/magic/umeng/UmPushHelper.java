/*
 * Wires up Umeng push callbacks. A registration callback logs the outcome, and a message handler
 * logs each notification's extras after the default handling. A click handler opens the mind-test
 * web page for custom actions tagged for it. Each nested handler takes a helper in its constructor
 * but keeps no reference to it, so the handlers share no state.
 */
package com.evvinix.camera.magic.umeng;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.umeng.message.IUmengRegisterCallback;
import com.umeng.message.UmengMessageHandler;
import com.umeng.message.UmengNotificationClickHandler;
import com.umeng.message.entity.UMessage;
import com.evvinix.camera.magic.MyApp;
import com.evvinix.camera.magic.ui.mindtest.MindTestWebViewActivity;

import java.util.HashMap;
import java.util.Map;

public class UmPushHelper {
    public Context appContext = MyApp.instance;
    /**
     * appContext is read once, when a helper is constructed, so MyApp.instance must already be
     * set.
     */
    public static UmPushHelper instance;

    /**
     * The registration outcome is only logged: on failure the error code and message at error
     * level, on success the device token at info level.
     */
    public static class RegisterCallback implements IUmengRegisterCallback {
        public RegisterCallback(UmPushHelper helper) {
            super();
        }

        @Override
        public void onFailure(String code, String message) {
            Log.e("UmPushHelper", "注册失败：-------->  " + "s:" + code + ",s1:" + message);
        }

        @Override
        public void onSuccess(String deviceToken) {
            Log.i("UmPushHelper", "注册成功：deviceToken：-------->  " + deviceToken);
        }
    }

    public static class MessageHandler extends UmengMessageHandler {
        public MessageHandler(UmPushHelper helper) {
            super();
        }

        @Override
        public void dealWithNotificationMessage(Context context, UMessage message) {
            // Default notification handling runs first, so the extras are logged only after it
            // returns.
            super.dealWithNotificationMessage(context, message);
            Log.e("UmPushHelper", "um notification msg.extra" + message.extra);
        }
    }

    public static class NotificationClickHandler extends UmengNotificationClickHandler {
        public NotificationClickHandler(UmPushHelper helper) {
            super();
        }

        @Override
        public void dealWithCustomAction(Context context, UMessage msg) {
            // msg.extra must not be null, since its entry set is iterated directly; each pair is
            // logged and copied into a local map.
            Map<String, String> extraMap = new HashMap<String, String>();
            for (Map.Entry<String, String> entry : msg.extra.entrySet()) {
                String key = entry.getKey();
                String value = entry.getValue();
                Log.i("UmPushHelper", "dealWithCustomAction, key of " + key + " value = " + value);
                extraMap.put(key, value);
            }

            String msgType = extraMap.get("msg_type");
            // Only an exact type_mind_test value opens the page. A missing or different type goes
            // straight to the closing log, and missing title or homeUrl keys are passed on as null
            // extras.
            if("type_mind_test".equals(msgType)) {
                String mindTestTitle = extraMap.get("mindTestTitle");
                String mindTestHomeUrl = extraMap.get("homeUrl");
                // The intent is built with MyApp.instance but started through the context this callback
                // receives.
                Intent intent = new Intent(MyApp.instance, MindTestWebViewActivity.class);
                intent.putExtra("title", mindTestTitle);
                intent.putExtra("home_url", mindTestHomeUrl);
                // NEW_TASK is needed because the callback's context need not be an Activity, and
                // Android rejects starting an activity from such a context without this flag.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }

            Log.i("UmPushHelper", "dealWithCustomAction, msg = " + msg.custom + ", msgType = " + msgType);
        }

        /**
         * This override and the next two only defer to the Umeng defaults.
         */
        @Override
        public void launchApp(Context context, UMessage msg) {
            super.launchApp(context, msg);
        }

        @Override
        public void openActivity(Context context, UMessage msg) {
            super.openActivity(context, msg);
        }

        @Override
        public void openUrl(Context context, UMessage msg) {
            super.openUrl(context, msg);
        }
    }
}
