/*
 * Stand-in for the Umeng analytics SDK (not served): the member the app calls. No event is sent.
 */
package com.umeng.analytics;

import android.content.Context;

import java.util.Map;

public class MobclickAgent {

    /** Counts a custom event with its parameters; the stand-in has nowhere to send it. */
    public static void onEvent(Context context, String eventId, Map<String, String> params) {
    }
}
