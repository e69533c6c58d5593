package me.welberio.development.advancedbansystem.bungeecord;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;

import me.welberio.development.advancedbansystem.Harness;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The proxy start: BungeeCore.onEnable writes its files, registers the 13 commands and the listener and
 * checks for an update.
 */
class BungeeCoreTest extends ProxyTest {

    @BeforeAll
    static void startProxy() throws Exception {
        start();
    }

    @Test
    void enableWritesFilesRegistersCommandsAndChecksForUpdate() {
        assertTrue(OUT.text().contains("There is a new update: 9.9.9"), OUT.text());
        for (String name : new String[]{"config.yml", "discord.yml", "messages_en.yml", "messages_de.yml"}) {
            assertTrue(new File(Harness.DATA_FOLDER, name).isFile(), name);
        }
        for (String label : new String[]{"gban", "gbanip", "gbanlist", "gkick", "gmute", "gmutelist", "greport", "gtimeban", "gtimemute", "gunban", "gunbanip", "gunmute", "guserinfo"}) {
            assertFalse(run(label).contains("Unknown command"), label);
        }
    }
}
