/*
 * Stand-in for the Umeng push SDK (not served): the members the app calls.
 * One push message: its custom text and its extra key/value pairs; afterOpen says what a click on
 * its notification does (one of the UmengNotificationClickHandler.AFTER_OPEN_* values).
 */
package com.umeng.message.entity;

import java.util.HashMap;
import java.util.Map;

public class UMessage {

    public String custom;
    public Map<String, String> extra = new HashMap<>();
    public String afterOpen;
}
