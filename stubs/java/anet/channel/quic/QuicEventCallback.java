/*
 * Stand-in for the accs/anet networking SDK (not served): the members QuicDetectTask calls.
 * No QUIC session is opened here.
 */
package anet.channel.quic;

import anet.channel.session.TnetSpdySession;
import anet.channel.strategy.IConnStrategy;

final class QuicEventCallback implements TnetSpdySession.EventCb {
    final QuicDetectTask task;
    final IConnStrategy strategy;
    /** Set once the session reports: true when it connected (event 1). */
    volatile Boolean connected;

    QuicEventCallback(QuicDetectTask task, IConnStrategy strategy) {
        this.task = task;
        this.strategy = strategy;
    }

    @Override
    public void onEvent(TnetSpdySession session, int eventType, Object event) {
        connected = eventType == 1;
    }
}
