/*
 * Checks the Bukkit ban commands through the console: banning by name and address, timed bans,
 * unbanning, the ban list and tab completion. One server is shared by all tests, so each test bans
 * names or addresses of its own. Each change goes through change(command, webhook text, list
 * command, flag). The flag is true where the list entry should appear after a ban and false where
 * it should disappear after an unban, and the output of the command is returned.
 */
package me.welberio.development.advancedbansystem.command;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import me.welberio.development.advancedbansystem.BukkitTest;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The ban commands on the Bukkit side: ban, timeban (with completion), banip, unban, unbanip and banlist (with completion).
 * Each change is awaited with {@link BukkitTest#change}.
 */
class BanCommandsTest extends BukkitTest {

    @BeforeAll
    static void startServer() throws Exception {
        start();
    }

    @Test
    void banKicksBroadcastsNotifiesAndRefusesBypassAndSecondBan() {
        run("join Steve", "perm Mod advancedbansystem.commands.ban", "join Mod", "perm Admin advancedbansystem.bypass");
        // The reason Griefing hard spans two words and appears whole in both the kick screen and
        // the staff broadcast.
        String out = change("ban Steve Griefing hard", "User Steve has been banned for permanent", "banlist Steve", true);
        assertTrue(out.contains("[kick Steve] -------- AdvancedBanSystem") && out.contains("You are permanently banned"), out);
        assertTrue(out.contains("Reason: Griefing hard") && out.contains("[Mod] Steve was banned by CONSOLE. Reason: Griefing hard"), out);
        // A second ban of a name already banned is refused.
        assertTrue(plain(run("ban Steve")).contains("Steve is already banned."));
        // Admin is offline: a player sender is refused through Vault, the console is not.
        assertTrue(plain(run("chat Mod /ban Admin")).contains("[Mod] Admin has the bypass permission"));
        // The console is not stopped by the bypass permission, so Admin is banned even while
        // offline.
        assertTrue(change("ban Admin", "User Admin", "banlist Admin", true).contains("Admin was banned by CONSOLE"));
    }

    @Test
    void timebanCompletesRefusesBadDurationAndBansUntilDate() {
        run("join Alex", "join Nemo");
        // With nothing typed after the label, the console is offered a fixed list of durations,
        // including the compound 1d12h30m.
        assertEquals("[5m, 1h, 3h, 1d, 1d12h30m, 7d, 30d]", run("tab console timeban ").trim());
        // Once a duration is given, the next argument completes to online players.
        assertTrue(run("tab console timeban 1d ").contains("Alex"));
        // Nemo lacks the timeban permission, so the completion result is printed as null.
        assertEquals("null", run("tab Nemo timeban ").trim(), "no completion without permission");
        String out = plain(run("timeban 1dx Alex"));
        // 1dx fails to parse, the error quotes the bad text, and no kick happens.
        assertTrue(out.contains("error while parsing the expires date... (Illegal date format: 1dx)") && !out.contains("[kick"), out);
        out = change("timeban 2h Alex Spam bot", "User Alex has been timebanned until", "banlist Alex", true);
        assertTrue(out.contains("[kick Alex]") && out.contains("Banned until: ") && out.contains("Alex was banned by CONSOLE until "), out);
        String entry = plain(run("banlist Alex"));
        // The entry keeps the two-word reason and has a real end date instead of never.
        assertTrue(entry.contains("Spam bot") && !entry.contains("Expires: never"), entry);
    }

    @Test
    void banipKicksEveryoneOnTheAddressAndUnbanipLiftsIt() {
        run("join Eve 10.0.0.7", "join Dan 10.0.0.7", "join Zoe 10.0.0.8");
        // 300 is outside the 0 to 255 octet range, so the address is refused before any ban.
        assertTrue(plain(run("banip 10.0.0.300")).contains("10.0.0.300 is not a valid IP address."));
        String out = change("banip 10.0.0.7 Proxy abuse", "User 10.0.0.7", "banlist 10.0.0.7", true);
        // An address ban kicks every online player on that address and leaves Zoe online.
        assertTrue(out.contains("[kick Eve]") && out.contains("[kick Dan]") && !out.contains("[kick Zoe]"), out);
        assertTrue(out.contains("Reason: Proxy abuse"), out);
        assertTrue(plain(run("banip 10.0.0.7")).contains("10.0.0.7 is already banned."));
        // An address with only three octets is also refused.
        assertTrue(plain(run("unbanip 10.0.0")).contains("10.0.0 is not a valid IP address."));
        // The webhook text for an unban reads CONSOLE unbans, and the flag false waits for the
        // entry to leave the list.
        out = change("unbanip 10.0.0.7 Appeal", "CONSOLE unbans 10.0.0.7", "banlist 10.0.0.7", false);
        assertTrue(out.contains("10.0.0.7 was unbanned by CONSOLE. Reason: Appeal"), out);
        assertTrue(plain(run("unbanip 10.0.0.7")).contains("10.0.0.7 is not banned."));
    }

    @Test
    void unbanLiftsBanAndRefusesNameNotBanned() {
        // Notch is banned without joining, so the unban is tested on an offline name.
        change("ban Notch", "User Notch", "banlist Notch", true);
        String out = change("unban Notch Appeal accepted", "CONSOLE unbans Notch", "banlist Notch", false);
        assertTrue(out.contains("Notch was unbanned by CONSOLE. Reason: Appeal accepted"), out);
        assertTrue(plain(run("unban Notch")).contains("Notch is not banned."));
    }

    @Test
    void banlistShowsEntryDetailsBothListsAndCompletesBannedNames() {
        change("ban Herobrine Xray use", "User Herobrine", "banlist Herobrine", true);
        String entry = plain(run("banlist Herobrine"));
        assertTrue(entry.contains("Reason: Xray use") && entry.contains("Expires: never") && entry.contains("Banned by: CONSOLE"), entry);
        String list = plain(run("banlist"));
        assertTrue(list.contains("banned entries:") && list.contains("Herobrine"), list);
        assertTrue(run("tab console banlist ").contains("Herobrine"));
        // With no reason given, an address ban gets the default reason Breaking the rules.
        change("banip 10.1.1.1", "User 10.1.1.1", "banlist 10.1.1.1", true);
        assertTrue(plain(run("banlist 10.1.1.1")).contains("Reason: Breaking the rules"));
        // banlist ip lists only address bans, so the name ban Herobrine is not included.
        list = run("banlist ip");
        assertTrue(list.contains("10.1.1.1") && !list.contains("Herobrine"), list);
    }
}
