/*
 * Stand-in for the ad download API (com.ss.android.download.api.model, not served): download model part. Type only.
 */
package com.ss.android.download.api.model;

public interface DownloadController {
}
