package com.ss.android.downloadlib.core;

/**
 * The library's launch handler, handed to the downloader at start-up (nothing calls into it).
 */
public class DownloadLaunchHandler {
}
