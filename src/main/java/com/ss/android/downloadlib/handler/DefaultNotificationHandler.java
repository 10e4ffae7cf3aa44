package com.ss.android.downloadlib.handler;

/**
 * The notification handler handed to the app downloader (nothing calls into it).
 */
public class DefaultNotificationHandler {
}
