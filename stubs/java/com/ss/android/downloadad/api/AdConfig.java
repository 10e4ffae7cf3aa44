/*
 * Stand-in for the ad download API (com.ss.android.downloadad.api, not served): ad download configuration. Type only.
 */
package com.ss.android.downloadad.api;

public interface AdConfig {
}
