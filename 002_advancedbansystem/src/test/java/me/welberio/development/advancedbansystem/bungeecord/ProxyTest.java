package me.welberio.development.advancedbansystem.bungeecord;

import java.io.IOException;

import me.welberio.development.advancedbansystem.Harness;
import me.welberio.development.advancedbansystem.Harness.Output;
import me.welberio.development.stubs.BungeeProxy;

/**
 * Base of the proxy-side tests: the plugin's classes are packed into plugins/AdvancedBanSystem.jar
 * and the BungeeCord stand-in loads it through the API's own PluginManager (so these tests run
 * without the plugin's classes on their class path); the tests feed console lines and read what is
 * printed.
 */
public abstract class ProxyTest {

    protected static final Output OUT = new Output();
    protected static BungeeProxy proxy;

    /**
     * Prepares the working folder (see {@link Harness#prepare}) and starts the proxy.
     */
    protected static void start(String... configReplacements) throws IOException {
        Harness.prepare(configReplacements);
        Harness.packPluginJar();
        proxy = new BungeeProxy(OUT.stream);
        proxy.loadPlugins();
    }

    /**
     * Runs the console lines and returns what they printed at once.
     */
    protected static String run(String... lines) {
        int mark = OUT.mark();
        for (String line : lines) {
            proxy.handle(line);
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

    /**
     * Runs the line until its output no longer contains the text.
     */
    protected static void awaitGone(String line, String text) {
        Harness.await(() -> "no '" + text + "' after " + line, () -> !run(line).contains(text));
    }
}
