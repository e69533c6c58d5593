package me.welberio.development;

/**
 * Example: a {@link PingListener} as a lambda and a {@link ServerInfoPacket} as a class.
 */
public class Example {

    /**
     * A packet that keeps its reply and prints it when sent.
     */
    static class ExamplePacket implements ServerInfoPacket {

        private PingReply pingReply;

        @Override
        public void send() {
            System.out.println("Packet sent with reply " + pingReply);
        }

        @Override
        public PingReply getPingReply() {
            return pingReply;
        }

        @Override
        public void setPingReply(PingReply pingReply) {
            this.pingReply = pingReply;
        }
    }

    public static void main(String[] args) {
        PingListener listener = event -> System.out.println("Listener got ping event " + event);
        ServerInfoPacket packet = new ExamplePacket();
        PingReply reply = new PingReply();
        packet.setPingReply(reply);
        System.out.println("Reply read back: " + (packet.getPingReply() == reply));
        packet.send();
        listener.onPing(new PingEvent());
    }
}
