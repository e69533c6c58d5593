package me.welberio.development.advancedbansystem;

import java.io.File;
import java.io.IOException;

import me.welberio.development.stubs.BukkitServer;

/**
 * Base of the Bukkit-side tests: the Bukkit stand-in loads the plugin's plugin.yml and classes and
 * enables Core.
 */
public abstract class BukkitTest extends ConsoleTest {

    protected static BukkitServer server;

    /**
     * Prepares the working folder (see {@link Harness#prepare}) and starts the server.
     */
    protected static void start(String... configReplacements) throws IOException {
        Harness.prepare(configReplacements);
        server = new BukkitServer(OUT.stream);
        server.loadPlugin(Harness.PLUGIN_CLASSES);
        console = server::handle;
    }

    /**
     * The text without colour codes and without the chat prefix.
     */
    protected static String plain(String text) {
        return text.replaceAll("\u00a7.", "").replace("AdvancedBanSystem \u00bb ", "");
    }

    /**
     * Runs the change and waits for its webhook post, then until both the stored file (of mutes
     * for a mutelist check, else of IP or player bans) and the check line show the target
     * (present) or no longer show it. Returns what the run printed, without colour codes.
     */
    protected static String change(String line, String post, String check, boolean present) {
        int mark = Harness.WEB.mark();
        String out = plain(run(line));
        Harness.WEB.await(mark, post);
        String target = check.substring(check.indexOf(' ') + 1);
        File file = new File(check.startsWith("mutelist") ? "muted-players.json" : target.matches("[\\d.]+") ? "banned-ips.json" : "banned-players.json");
        Harness.await(() -> check + " with " + target + " " + present, () -> {
            try {
                String json = Harness.read(file);
                if (json.endsWith("]") && json.contains("\": \"" + target + "\"") == present
                        && run(check).contains(" information") == present) {
                    return true;
                }
            } catch (IOException e) {
                // Being written: try again.
            }
            return false;
        });
        return out;
    }
}
