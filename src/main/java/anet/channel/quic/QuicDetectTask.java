/*
 * Runs one QUIC detection connection. The first run in the process initializes the SpdyAgent
 * certificates. It then builds a TnetSpdySession toward QuicRuntime's detect host using the list's
 * first strategy, attaches a QuicEventCallback and connects.
 */
package anet.channel.quic;

import anet.channel.GlobalAppRuntimeInfo;
import anet.channel.entity.SessionInfo;
import anet.channel.session.TnetSpdySession;
import anet.channel.strategy.IConnStrategy;

import java.util.List;

import org.android.spdy.SpdyAgent;

public final class QuicDetectTask implements Runnable {
    public final List<IConnStrategy> strategies;

    public QuicDetectTask(List<IConnStrategy> strategies) {
        this.strategies = strategies;
    }

    @Override
    public void run() {
        // compareAndSet flips the shared flag only once, so only the first task to reach this
        // point calls InitializeCerts.
        if (QuicRuntime.certsInitialized().compareAndSet(false, true)) {
            SpdyAgent.InitializeCerts();
        }
        // Only the first strategy is tried, and an empty list makes get(0) throw.
        IConnStrategy strategy = strategies.get(0);
        SessionInfo connInfo = new SessionInfo("https://" + QuicRuntime.detectHost(), "QuicDetect" + QuicRuntime.detectSeq().getAndIncrement(), strategy);
        TnetSpdySession session = new TnetSpdySession(GlobalAppRuntimeInfo.getContext(), connInfo);
        session.registerEventcb(257, new QuicEventCallback(this, strategy));
        session.sessionStat.isCommitted = true;
        session.connect();
    }
}
