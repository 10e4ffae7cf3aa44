/*
 * Stand-in for the accs/anet networking SDK (not served): the members QuicDetectTask calls.
 * No QUIC session is opened here.
 */
package anet.channel.quic;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

final class QuicRuntime {
    private static final AtomicBoolean CERTS = new AtomicBoolean();
    private static final AtomicInteger SEQ = new AtomicInteger();

    static AtomicBoolean certsInitialized() {
        return CERTS;
    }

    static AtomicInteger detectSeq() {
        return SEQ;
    }

    /** The host probed for QUIC: a setting, this machine by default. */
    static String detectHost() {
        return System.getProperty("anet.quic.detect.host", "127.0.0.1");
    }
}
