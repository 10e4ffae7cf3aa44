package com.ss.android.downloadlib;

/**
 * The install handler handed to the app downloader (nothing calls into it).
 */
public class DownloadInstallHandler {
}
