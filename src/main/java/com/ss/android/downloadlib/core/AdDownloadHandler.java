package com.ss.android.downloadlib.core;

/**
 * The handler created for ad downloads.
 */
public class AdDownloadHandler extends DownloadHandler {
}
