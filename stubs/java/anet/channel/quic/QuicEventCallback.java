/*
 * Stand-in for the accs/anet networking SDK (not served): the members QuicDetectTask calls.
 * No QUIC session is opened here.
 */
package anet.channel.quic;

import anet.channel.session.TnetSpdySession;
import anet.channel.strategy.IConnStrategy;

final class QuicEventCallback implements TnetSpdySession.EventCb {
    QuicEventCallback(QuicDetectTask task, IConnStrategy strategy) {
    }

    @Override
    public void onEvent(TnetSpdySession session, int eventType, Object event) {
    }
}
