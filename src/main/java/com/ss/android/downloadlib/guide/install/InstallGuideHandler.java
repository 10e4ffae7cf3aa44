package com.ss.android.downloadlib.guide.install;

/**
 * The install guide handler handed to the app downloader (nothing calls into it).
 */
public class InstallGuideHandler {
}
