/*
 * Checks the Bukkit mute commands through the console: mute, timemute, unmute and mutelist, along
 * with their completion. All tests share one server and use names of their own. Each mute or
 * unmute is awaited with change, whose flag is true where the mutelist entry should appear and
 * false where it should go away.
 */
package me.welberio.development.advancedbansystem.command;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import me.welberio.development.advancedbansystem.BukkitTest;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The mute commands on the Bukkit side: mute, timemute (with completion), unmute and mutelist (with completion). Changes
 * are awaited with {@link BukkitTest#change}.
 */
class MuteCommandsTest extends BukkitTest {

    @BeforeAll
    static void startServer() throws Exception {
        start();
    }

    @Test
    void muteTellsTargetBroadcastsNotifiesAndRefusesBypassAndSecondMute() {
        run("join Max", "perm Mia advancedbansystem.commands.mute", "join Mia", "perm Boss advancedbansystem.bypass", "join Boss");
        // Mia holds the mute permission and gets the broadcast, while Max, the target, gets the
        // mute layout.
        String out = change("mute Max Spamming", "User Max has been muted from the chat for permanent", "mutelist Max", true);
        assertTrue(out.contains("[Max] -------- AdvancedBanSystem") && out.contains("You are permanently muted."), out);
        assertTrue(out.contains("Reason: Spamming") && out.contains("[Mia] Max was muted by CONSOLE. Reason: Spamming"), out);
        assertTrue(plain(run("mute Max")).contains("Max is already muted."));
        // Mia, as a player, cannot mute Boss, who is online and holds the bypass permission.
        assertTrue(plain(run("chat Mia /mute Boss")).contains("[Mia] Boss has the bypass permission"));
    }

    @Test
    void timemuteCompletesRefusesBadDurationAndMutesUntilDate() {
        run("join Kim");
        // timemute offers the same duration list as timeban.
        assertEquals("[5m, 1h, 3h, 1d, 1d12h30m, 7d, 30d]", run("tab console timemute ").trim());
        assertTrue(run("tab console timemute 1h ").contains("Kim"));
        String out = plain(run("timemute 5m5q Kim"));
        // The valid 5m part does not save 5m5q. The whole duration is refused and Kim is sent
        // nothing.
        assertTrue(out.contains("(Illegal date format: 5m5q)") && !out.contains("[Kim]"), out);
        out = change("timemute 1h Kim Caps lock", "User Kim has been muted from the chat until", "mutelist Kim", true);
        assertTrue(out.contains("[Kim] ") && out.contains("Muted until: ") && out.contains("Kim was muted by CONSOLE until "), out);
        String entry = plain(run("mutelist Kim"));
        assertTrue(entry.contains("Caps lock") && !entry.contains("Expires: never"), entry);
        // timemute on a player already muted is refused like a second mute.
        assertTrue(plain(run("timemute 1h Kim")).contains("This player is already muted."));
    }

    @Test
    void unmuteTellsTargetAndLiftsMute() {
        run("join Lou");
        change("mute Lou", "User Lou", "mutelist Lou", true);
        // The unmute's webhook text reads CONSOLE unmuted, and the flag false waits for Lou's
        // entry to go.
        String out = change("unmute Lou Forgiven", "CONSOLE unmuted Lou", "mutelist Lou", false);
        assertTrue(out.contains("[Lou] You were unmuted by CONSOLE.") && out.contains("Lou was unmuted by CONSOLE. Reason: Forgiven"), out);
        assertTrue(plain(run("unmute Lou")).contains("Lou is not muted."));
    }

    @Test
    void mutelistShowsEntryDetailsTheListAndCompletesMutedNames() {
        change("mute Ned Ads", "User Ned", "mutelist Ned", true);
        String entry = plain(run("mutelist Ned"));
        assertTrue(entry.contains("Reason: Ads") && entry.contains("Expires: never") && entry.contains("Muted by: CONSOLE"), entry);
        // Nobody has no entry, so mutelist shows the whole list of muted players instead of entry
        // details.
        String list = plain(run("mutelist Nobody"));
        assertTrue(list.contains("muted players:") && list.contains("Ned"), list);
        // Completion for mutelist offers muted names such as Ned.
        assertTrue(run("tab console mutelist ").contains("Ned"));
    }
}
