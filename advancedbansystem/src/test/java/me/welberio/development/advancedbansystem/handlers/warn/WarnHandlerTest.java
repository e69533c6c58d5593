/*
 * Checks WarnHandler directly, with no server: adding, listing, fetching and deleting warns for
 * several players. Entries are written to warned-players.json as one record per player, and each
 * deletion is posted to the local webhook server. The handler is shared by both tests, and they
 * use different players so their warns do not mix.
 */
package me.welberio.development.advancedbansystem.handlers.warn;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.util.Date;

import me.welberio.development.advancedbansystem.Harness;

import org.json.JSONArray;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * WarnHandler adds warns, lists them, gets one by id and deletes one.
 */
class WarnHandlerTest {

    /**
     * Shared by both tests, and they write to the same warned-players.json.
     */
    private static WarnHandler warns;

    @BeforeAll
    static void prepare() throws Exception {
        Harness.prepare();
        // The webhook URL points at the harness's local web server, so deletion posts can be read
        // back through Harness.WEB.
        warns = new WarnHandler("http://127.0.0.1:" + Harness.webServer.getPort() + "/api/webhooks/1/test");
    }

    /**
     * Joins each warn's id and reason with a trailing space, for example 1r1 2r2, so one string
     * shows both order and numbering.
     */
    private static String reasons(String name) {
        StringBuilder text = new StringBuilder();
        for (WarnEntry entry : warns.getEntrys(name)) {
            text.append(entry.getWarnId()).append(entry.getReason()).append(' ');
        }
        return text.toString();
    }

    @Test
    void warnsOfTwoPlayersAreCountedListedAndDeletedPerPlayer() throws Exception {
        warns.addWarn("Steve", "r1", null, "Admin", null);
        warns.addWarn("Steve", "r2", null, "Admin", null);
        // Alex's warn has a fourth value of lobby and still counts as a separate id 1 for Alex.
        warns.addWarn("Alex", "r3", null, "Admin", "lobby");
        assertEquals("1r1 2r2 ", reasons("Steve"));
        assertEquals("1r3 ", reasons("Alex"));
        // Three warns for two players give two records, one per player.
        assertEquals(2, new JSONArray(Harness.read(new File("warned-players.json"))).length());
        assertEquals("r2", warns.getEntry("Steve", 2).getReason());

        // The mark limits the await to posts made after this point.
        int mark = Harness.WEB.mark();
        // Deleting id 2 removes r2 from the list and the file, and the webhook names the deleter,
        // the id, the player and the reason.
        warns.delWarn(2, "Steve", "mistake", "Admin", null);
        assertEquals("1r1 ", reasons("Steve"));
        assertFalse(Harness.read(new File("warned-players.json")).contains("r2"));
        assertTrue(Harness.WEB.await(mark, "Admin deleted warn 2 by Player Steve").contains("mistake"));

        // r4 takes id 2 again, one above the only id left. After id 1 is deleted, r5 gets 3, one
        // above the highest id and not the count plus one, which would clash with 2.
        warns.addWarn("Steve", "r4", null, "Admin", null);
        warns.delWarn(1, "Steve", "mistake", "Admin", null);
        warns.addWarn("Steve", "r5", null, "Admin", null);
        assertEquals("2r4 3r5 ", reasons("Steve"), "ids stay unique after a deletion");
        assertEquals(2, new JSONArray(Harness.read(new File("warned-players.json"))).length(), "one record per player");
        warns.delWarn(2, "Steve", "mistake", "Admin", null);
        assertEquals("3r5 ", reasons("Steve"));
    }

    @Test
    void deleteIgnoresUnknownWarnsAndRaisesIdsBelowOne() {
        // Milliseconds are dropped, so the stored end date compares equal when read back.
        Date expires = new Date(System.currentTimeMillis() / 1000 * 1000 + 3600000);
        warns.addWarn("Herobrine", "spam", expires, "Admin", null);
        assertEquals(expires, warns.getEntry("Herobrine", 1).getExpired());
        // Herobrine has only id 1, so id 2 gives null.
        assertNull(warns.getEntry("Herobrine", 2));

        int mark = Harness.WEB.mark();
        // Deleting an id that does not exist, or a player with no warns, changes nothing and posts
        // nothing to the webhook.
        warns.delWarn(5, "Herobrine", "x", "Admin", null);
        warns.delWarn(1, "Notch", "x", "Admin", null);
        assertEquals("1spam ", reasons("Herobrine"));
        assertEquals("", Harness.WEB.since(mark));
        // An id of 0 deletes Herobrine's only warn, id 1.
        warns.delWarn(0, "Herobrine", "x", "Admin", null);
        assertEquals("", reasons("Herobrine"));
    }
}
