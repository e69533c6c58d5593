package me.welberio.development.advancedbansystem;

import java.util.function.Consumer;

import me.welberio.development.advancedbansystem.Harness.Output;

/**
 * Base of the tests that drive a stand-in's console, the Bukkit server's or the proxy's: they feed
 * console lines and read what is printed. It names no plugin class, like {@link Harness}.
 */
public abstract class ConsoleTest {

    protected static final Output OUT = new Output();
    /** Runs one console line of the stand-in that the test class started. */
    protected static Consumer<String> console;

    /**
     * Runs the console lines and returns what they printed at once.
     */
    protected static String run(String... lines) {
        int mark = OUT.mark();
        for (String line : lines) {
            console.accept(line);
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
