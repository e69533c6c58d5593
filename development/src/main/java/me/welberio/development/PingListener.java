/*
 * Callback contract whose single method, onPing, receives a PingEvent.
 */
package me.welberio.development;

public interface PingListener {

    void onPing(PingEvent event);

}
