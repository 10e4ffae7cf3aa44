/*
 * Stand-in for the accs/anet networking SDK (not served): the members QuicDetectTask calls.
 * No QUIC session is opened here.
 */
package anet.channel.session;

import android.content.Context;

import anet.channel.entity.SessionInfo;

public class TnetSpdySession {

    public static class SessionStat {
        public boolean isCommitted;
    }

    /** Called with the event types a session reports, as a bit mask, and the event. */
    public interface EventCb {
        void onEvent(TnetSpdySession session, int eventType, Object event);
    }

    public final SessionStat sessionStat = new SessionStat();
    private int eventMask;
    private EventCb eventCb;

    public TnetSpdySession(Context context, SessionInfo info) {
    }

    public void registerEventcb(int eventMask, EventCb cb) {
        this.eventMask = eventMask;
        this.eventCb = cb;
    }

    /** Connecting fails here: there is no QUIC transport, so the callback hears of a failure (256). */
    public void connect() {
        // A callback registered without bit 256 in its mask hears nothing; the real session opens
        // a network connection instead.
        if (eventCb != null && (eventMask & 256) != 0) {
            eventCb.onEvent(this, 256, null);
        }
    }
}
