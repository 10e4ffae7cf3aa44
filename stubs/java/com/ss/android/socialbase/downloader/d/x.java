/*
 * Stand-in for the ad downloader SDK (com.ss.android.socialbase.downloader, not served), obfuscated
 * type d.x: name-list sink (plain side). Members called by m/e*.java only.
 */
package com.ss.android.socialbase.downloader.d;

import java.util.List;

public interface x {
    void a(List<String> names);

    boolean a();
}
