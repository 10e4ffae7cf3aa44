/*
 * Stand-in for the ad downloader SDK (com.ss.android.socialbase.downloader, not served), obfuscated
 * type d.u: URI resolver (plain side). Members called by m/e*.java only.
 */
package com.ss.android.socialbase.downloader.d;

import android.net.Uri;

public interface u {
    Uri a(String uri, String packageName);
}
