package com.ss.android.downloadlib.handler;

/**
 * The download depend handed to the app downloader (nothing calls into it).
 */
public class DefaultDownloadDepend {
}
