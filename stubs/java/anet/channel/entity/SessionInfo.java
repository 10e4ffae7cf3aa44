/*
 * Stand-in for the accs/anet networking SDK (not served): the members QuicDetectTask calls.
 * No QUIC session is opened here.
 */
package anet.channel.entity;

import anet.channel.strategy.IConnStrategy;

public class SessionInfo {
    /**
     * The arguments are dropped; nothing is stored, unlike the real SessionInfo.
     */
    public SessionInfo(String host, String seq, IConnStrategy strategy) {
    }
}
