/*
 * Implements AppDownloadCallback without adding any methods or state of its own.
 */
package com.ss.android.downloadlib;

import com.ss.android.socialbase.appdownloader.callback.AppDownloadCallback;

public class DownloadConfigBuilder$1 implements AppDownloadCallback {}
