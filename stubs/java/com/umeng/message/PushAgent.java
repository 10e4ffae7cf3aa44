/*
 * Stand-in for the Umeng push SDK (not served): the members the app calls. No push service is
 * contacted.
 */
package com.umeng.message;

import android.content.Context;

public class PushAgent {

    private static PushAgent instance;

    public final Context context;

    private PushAgent(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized PushAgent getInstance(Context context) {
        if (instance == null) {
            instance = new PushAgent(context);
        }
        return instance;
    }

    /** Counts the app start for the push statistics; the stand-in has none to keep. */
    public void onAppStart() {
    }
}
