/*
 * Stand-in for the ad download API (com.ss.android.download.api.config, not served): download configuration part. Type only.
 */
package com.ss.android.download.api.config;

public interface DownloadProvider {
}
