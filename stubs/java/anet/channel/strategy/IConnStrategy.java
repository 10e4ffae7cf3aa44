/*
 * Stand-in for the accs/anet networking SDK (not served): the members QuicDetectTask calls.
 * No QUIC session is opened here.
 */
package anet.channel.strategy;

/**
 * Declares nothing here; the library's interface declares members.
 */
public interface IConnStrategy {
}
