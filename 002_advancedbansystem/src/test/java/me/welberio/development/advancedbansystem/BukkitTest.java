package me.welberio.development.advancedbansystem;

import java.io.IOException;

import me.welberio.development.advancedbansystem.Harness.Output;
import me.welberio.development.stubs.BukkitServer;

/**
 * Base of the Bukkit-side tests: the Bukkit stand-in loads the plugin's plugin.yml and classes and
 * enables Core; the tests feed console lines and read what is printed.
 */
public abstract class BukkitTest {

    protected static final Output OUT = new Output();
    protected static BukkitServer server;

    /**
     * Prepares the working folder (see {@link Harness#prepare}) and starts the server.
     */
    protected static void start(String... configReplacements) throws IOException {
        Harness.prepare(configReplacements);
        server = new BukkitServer(OUT.stream);
        server.loadPlugin(Harness.PLUGIN_CLASSES);
    }

    /**
     * Runs the console lines and returns what they printed at once.
     */
    protected static String run(String... lines) {
        int mark = OUT.mark();
        for (String line : lines) {
            server.handle(line);
        }
        return OUT.since(mark);
    }

    /**
     * Runs the line again until what it prints contains the expected text (the handlers store
     * their lists on their own threads), and returns that output.
     */
    protected static String runUntil(String line, String expected) {
        String[] output = new String[1];
        Harness.await(() -> "'" + expected + "' after " + line + ", last:\n" + output[0], () -> (output[0] = run(line)).contains(expected));
        return output[0];
    }
}
