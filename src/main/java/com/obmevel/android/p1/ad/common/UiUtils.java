/*
 * Helpers that move work onto the Android main thread. runOnUiThread uses an Activity's own
 * runOnUiThread when it can. Otherwise it runs the task inline if the caller is already on the
 * main looper's thread, or posts it to a main-looper Handler. showToast sends Toast creation
 * through that path, so it can be called from any thread.
 */
package com.obmevel.android.p1.ad.common;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.obmevel.android.p1.common.async.Implementable;

/**
 * UI相关操作工具
 */
public class UiUtils {
    /**
     * 延迟UI线程事件
     *
     * @param runnable    待处理事件
     * @param delayMillis 延迟毫秒数
     */
    public static void runDelayedOnUiThread(Runnable runnable, long delayMillis) {
        // A new Handler on the main looper is made each call, so the runnable runs on the UI
        // thread after delayMillis whatever thread calls this.
        Handler handler = new Handler(Looper.getMainLooper());
        handler.postDelayed(runnable, delayMillis);
    }

    /**
     * 当前是否为UI线程
     *
     * @return true--Yes，UI线程；false--No，非UI线程
     */
    public static boolean runOnMainUiThread() {
        Looper myLooper = Looper.myLooper();
        Looper mainLooper = Looper.getMainLooper();
        // myLooper is null on a plain worker thread that has no Looper, and that case counts as
        // not the UI thread.
        return myLooper!=null && myLooper==mainLooper;
    }

    /**
     * 确保在UI线程执行事件
     *
     * @param context  上下文
     * @param runnable 待处理事件
     */
    public static void runOnUiThread(Context context, Runnable runnable) {
        if (context instanceof Activity) {
            ((Activity) context).runOnUiThread(runnable);
        } else {
            // On the main thread the runnable runs at once and synchronously. From any other
            // thread it is queued and runs later.
            if (runOnMainUiThread())
                runnable.run();
            else {
                Handler handler = new Handler(Looper.getMainLooper());
                handler.post(runnable);
            }
        }
    }

    /**
     * 显示提示信息
     *
     * @param context 上下文
     * @param message 消息内容
     */
    public static void showToast(Context context, String message) {
        // Implementable is passed where a Runnable is expected, with implement() as its body, so
        // the Toast is built on the UI thread.
        UiUtils.runOnUiThread(context, new Implementable("showToast") {
            @Override
            public void implement() {
                Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
