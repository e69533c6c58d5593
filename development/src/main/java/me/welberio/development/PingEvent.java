package me.welberio.development;

/**
 * The event handed to a {@link PingListener} when a ping arrives.
 */
public class PingEvent {
}
