/*
 * Packet contract exposing a replaceable PingReply through a getter and setter, plus a send
 * operation.
 */
package me.welberio.development;

public interface ServerInfoPacket {

    void send();

    PingReply getPingReply();

    void setPingReply(PingReply pingReply);

}
