/*
 * Stand-in for the accs/anet networking SDK (not served): the members QuicDetectTask calls.
 * No QUIC session is opened here.
 */
package org.android.spdy;

public class SpdyAgent {
    public static void InitializeCerts() {
    }
}
