/*
 * Runs Example.main with System.out swapped for an in-memory stream, and restores it in finally
 * even if main throws. PingReply and PingEvent keep Object's toString, so their printed text
 * starts with the class name and "@".
 */
package me.welberio.development;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.jupiter.api.Test;

/**
 * The example joins a lambda PingListener and a ServerInfoPacket class with PingEvent and
 * PingReply.
 */
class ExampleTest {

    @Test
    void mainSendsPacketWithItsReplyAndPassesEventToLambdaListener() {
        PrintStream old = System.out;
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        System.setOut(new PrintStream(bytes, true));
        try {
            Example.main(new String[0]);
        } finally {
            System.setOut(old);
        }
        String out = bytes.toString();
        assertTrue(out.contains("Reply read back: true"), out);
        assertTrue(out.contains("Packet sent with reply " + PingReply.class.getName() + "@"), out);
        assertTrue(out.contains("Listener got ping event " + PingEvent.class.getName() + "@"), out);
    }
}
