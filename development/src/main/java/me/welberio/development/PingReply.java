package me.welberio.development;

/**
 * The reply that a {@link ServerInfoPacket} carries.
 */
public class PingReply {
}
