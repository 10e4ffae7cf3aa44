/*
 * Stand-in for the accs/anet networking SDK (not served): the members QuicDetectTask calls.
 * No QUIC session is opened here.
 */
package anet.channel.entity;

import anet.channel.strategy.IConnStrategy;

public class SessionInfo {
    public final String host;
    public final String seq;
    public final IConnStrategy strategy;

    public SessionInfo(String host, String seq, IConnStrategy strategy) {
        this.host = host;
        this.seq = seq;
        this.strategy = strategy;
    }
}
