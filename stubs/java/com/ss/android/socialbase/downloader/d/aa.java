/*
 * Stand-in for the ad downloader SDK (com.ss.android.socialbase.downloader, not served), obfuscated
 * type d.aa: download listener (plain side). Members called by m/e*.java only.
 */
package com.ss.android.socialbase.downloader.d;

public interface aa {
    void c(com.ss.android.socialbase.downloader.g.c task);

    void Q(com.ss.android.socialbase.downloader.g.c task);

    void I(com.ss.android.socialbase.downloader.g.c task);

    void G(com.ss.android.socialbase.downloader.g.c task);

    void M(com.ss.android.socialbase.downloader.g.c task);

    void t(com.ss.android.socialbase.downloader.g.c task);

    void b(com.ss.android.socialbase.downloader.g.c task);

    void a(com.ss.android.socialbase.downloader.g.c task);

    void y(com.ss.android.socialbase.downloader.g.c task);

    void F(com.ss.android.socialbase.downloader.g.c task, com.ss.android.socialbase.downloader.e.a_2 e);

    void D(com.ss.android.socialbase.downloader.g.c task, com.ss.android.socialbase.downloader.e.a_2 e);

    void w(com.ss.android.socialbase.downloader.g.c task, com.ss.android.socialbase.downloader.e.a_2 e);
}
