/*
 * Holds a lazily created singleton with one Handler on the main looper. Any thread can send
 * through handler, and each message is then delivered on the main thread to every callback
 * registered at that moment.
 */
package com.evvinix.common.lib.manager;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * One main-looper handler shared by the app. Every message goes to every registered callback.
 */
public class HandlerManager {

    private static HandlerManager instance;

    /**
     * A copy-on-write list, so callbacks can be added or removed from any thread without locking
     * the handler.
     */
    public final List<HandlerCallBack> callBacks = new CopyOnWriteArrayList<>();

    public final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // Callbacks add and remove themselves while a message is handed on, so hand it to a copy.
            for (HandlerCallBack callBack : new ArrayList<>(callBacks)) {
                callBack.handleMessage(msg);
            }
        }
    };

    /**
     * Synchronized, so threads calling this at once get the same instance.
     */
    public static synchronized HandlerManager getInstance() {
        if (instance == null) {
            instance = new HandlerManager();
        }
        return instance;
    }

    public interface HandlerCallBack {
        void handleMessage(Message msg);
    }
}
