/*
 * Checks the Bukkit player commands through the console and simulated players. kick and report
 * send messages and webhook posts. goto, gethere and tv move players, and tv also switches game
 * modes and saves a return place. afkcheck opens an inventory and runs a timed kick, and userinfo
 * shows player details. The last test walks every command for the no-permission message and the
 * usage line. One server started with Uma exempted is shared by all tests, and tick commands move
 * the server clock forward so scheduled work runs.
 */
package me.welberio.development.advancedbansystem.command;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import me.welberio.development.advancedbansystem.BukkitTest;
import me.welberio.development.advancedbansystem.Harness;

import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.entity.Player;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The player commands on the Bukkit side (kick, report, goto, gethere, tv, afkcheck, userinfo)
 * and the rules of every command: no permission gives the no-permission message, too few arguments the usage.
 */
class PlayerCommandsTest extends BukkitTest {

    @BeforeAll
    static void startServer() throws Exception {
        // The find-and-replace pair puts Uma into exemptedplayers for the userinfo test.
        start("exemptedplayers: []", "exemptedplayers: ['Uma']");
    }

    /** How a teleport of the player to where the other one stands is printed. */
    private static String teleport(String player, String to) {
        // Reads the target's location at the moment of the call, so a place saved before a move
        // must be computed before that move.
        Location at = server.getPlayerExact(to).getLocation();
        // The result has the form [teleport name] x y z, matching how the server prints a
        // teleport.
        return "[teleport " + player + "] " + at.getX() + " " + at.getY() + " " + at.getZ();
    }

    @Test
    void kickDisconnectsBroadcastsNotifiesAndRespectsBypass() {
        run("join Kai", "perm Vip advancedbansystem.bypass", "join Vip", "perm Ken advancedbansystem.commands.kick", "join Ken");
        // Ken holds the kick permission, but a bypass holder is still refused before any kick.
        assertTrue(plain(run("chat Ken /kick Vip")).contains("[Ken] Vip has the bypass permission"));
        String out = plain(run("kick Kai Being rude"));
        assertTrue(out.contains("[kick Kai] -------- AdvancedBanSystem") && out.contains("You were kicked from the server."), out);
        assertTrue(out.contains("Reason: Being rude") && out.contains("[Ken] Kai was kicked by CONSOLE. Reason: Being rude"), out);
        Harness.WEB.await(0, "User Kai has been kicked from the server");
        // Kai was disconnected above, so a second kick finds no one online.
        assertTrue(plain(run("kick Kai")).contains("Kai is not online."));
    }

    @Test
    void reportConfirmsTellsStaffOnlyAndPostsEmbed() {
        run("join Rita", "join Tom", "perm Sam advancedbansystem.reports.receive", "join Sam");
        String out = plain(run("chat Rita /report Tom Flying around"));
        assertTrue(out.contains("[Rita] You reported Tom. Reason: Flying around"), out);
        // Only Sam, who holds reports.receive, is told. Tom, the target, is not.
        assertTrue(out.contains("[Sam] Rita reported Tom. Reason: Flying around") && !out.contains("[Tom] Rita reported"), out);
        // The webhook post that carries the reason also holds the target field.
        assertTrue(Harness.WEB.await(0, "Flying around").contains("Reported Player (TARGET)"));
        // The console is refused because report needs a player sender.
        assertTrue(plain(run("report Tom")).contains("Only players can execute this command."));
        assertTrue(plain(run("chat Rita /report Ghost")).contains("[Rita] Ghost is not online."));
    }

    @Test
    void gotoAndGethereTeleportBetweenPlayers() {
        run("perm Gus advancedbansystem.commands.goto", "perm Gus advancedbansystem.commands.gethere", "join Gus", "join Hal", "join Ivy");
        String out = plain(run("chat Gus /gethere Hal"));
        // gethere moves Hal to Gus's spot and tells Hal, and goto moves Gus to Ivy.
        assertTrue(out.contains(teleport("Hal", "Gus")) && out.contains("[Hal] Hal, you have been teleported."), out);
        assertTrue(run("chat Gus /goto Ivy").contains(teleport("Gus", "Ivy")));
        assertTrue(plain(run("goto Ivy")).contains("Only players can execute this command."));
    }

    @Test
    void tvSpectatesUntilSneakTvAgainOrQuitAndReturnsToTheSavedPlace() {
        run("perm Tia advancedbansystem.commands.tv", "join Tia", "join Ugo", "join Vic");
        // Tia's own spot before tv is the place every end of tv must return her to.
        String home = teleport("Tia", "Tia");
        String out = run("chat Tia /tv Ugo");
        // Starting tv puts Tia into spectator mode and teleports her to Ugo.
        assertTrue(out.contains("[gamemode Tia] SPECTATOR") && out.contains(teleport("Tia", "Ugo")), out);
        // Sneaking ends tv, and the return to home shows only after 20 ticks have run.
        assertTrue(run("sneak Tia", "tick 20").contains(home), "sneaking ends tv");
        run("chat Tia /tv Ugo");
        // /tv with no target while watching also ends tv and returns home.
        assertTrue(run("chat Tia /tv", "tick 20").contains(home), "tv again ends tv");
        run("chat Tia /tv Vic");
        out = plain(run("quit Vic", "tick 20"));
        // When the watched player quits, Tia is told and returned home.
        assertTrue(out.contains("[Tia] Vic went offline, so TV mode has ended.") && out.contains(home), out);
        assertTrue(plain(run("chat Tia /tv Tia")).contains("You cannot watch yourself."));
        run("chat Tia /tv Ugo");
        // A watcher who quits during tv is set back to survival as she leaves.
        assertTrue(run("quit Tia").contains("[gamemode Tia] SURVIVAL"), "quitting ends tv");
    }

    @Test
    void tvStartedAgainWithinASecondStaysAndSneakingLeavesOtherSpectatorsAlone() {
        run("perm Wes advancedbansystem.commands.tv", "join Wes", "join Xia", "join Yul");
        // Wes starts tv, ends it and starts it again before the 20 ticks pass, so the reset from
        // the end is still pending when the new tv begins.
        run("chat Wes /tv Xia", "chat Wes /tv", "chat Wes /tv Xia");
        // The pending reset must not end the new session, so no teleport of Wes may appear.
        assertFalse(run("tick 20").contains("[teleport Wes]"), "the earlier reset does not end the new tv");
        // The saved place is where Wes stood when the second tv began. He had not yet been sent
        // home, so he was still at Xia's spot, and teleport(Wes, Xia) gives the expected line.
        assertTrue(run("sneak Wes", "tick 20").contains(teleport("Wes", "Xia")), "sneaking still returns to where tv started");
        Player yul = server.getPlayerExact("Yul");
        // Yul is made a spectator of Xia directly, without tv, so he has no tv session.
        yul.setGameMode(GameMode.SPECTATOR);
        yul.setSpectatorTarget(server.getPlayerExact("Xia"));
        String out = run("sneak Yul", "tick 20");
        // Sneaking as a spectator outside tv must not change Yul's game mode or teleport him.
        assertFalse(out.contains("[gamemode Yul]") || out.contains("[teleport Yul]"), out);
    }

    @Test
    void afkcheckEndsOnClickCloseOrQuitAndKicksAfter2400Ticks() {
        run("join Ann", "join Ben", "join Cid", "join Dee");
        String out = plain(run("afkcheck Ann", "afkcheck Ben", "afkcheck Cid", "afkcheck Dee"));
        assertTrue(out.contains("[inventory Ann] AFK Check: 4=I am not AFK") && out.contains("The AFK check was sent to Ann."), out);
        assertTrue(plain(run("afkcheck Ben")).contains("An AFK check for this player is already running."));
        assertTrue(plain(run("afkcheck Ghost")).contains("Ghost is not online."));
        // Cid clicks slot 4, Dee closes the inventory and Ann quits, so only Ben leaves his check
        // unanswered.
        run("click Cid 4", "close Dee", "quit Ann");
        // 2400 ticks run the check's timeout. Ben is kicked, and the players who answered or
        // closed are not.
        out = plain(run("tick 2400"));
        assertTrue(out.contains("[kick Ben]") && out.contains("Reason: You did not answer the AFK check"), out);
        assertFalse(out.contains("[kick Cid]") || out.contains("[kick Dee]"), out);
        Harness.WEB.await(0, "User Ben has been kicked");
        // Ann quit before the timeout, so no kick of Ann is posted to the webhook.
        assertFalse(Harness.WEB.text().contains("User Ann has been kicked"), "a player who quit is not recorded");
    }

    @Test
    void userinfoShowsAddressBypassAndExemption() {
        // Uma holds the bypass permission and is exempted through the configuration set at start.
        run("perm Uma advancedbansystem.bypass", "join Uma 10.2.3.4", "join Ola");
        String out = plain(run("userinfo Uma"));
        assertTrue(out.contains("Username: Uma") && out.contains("IP: 10.2.3.4"), out);
        // Both flags print true for Uma and false for Ola, who has neither.
        assertTrue(out.contains("Bypass permission: true") && out.contains("Exempted player: true"), out);
        out = plain(run("userinfo Ola"));
        assertTrue(out.contains("Bypass permission: false") && out.contains("Exempted player: false"), out);
        assertTrue(plain(run("userinfo Ghost")).contains("Ghost is not online."));
    }

    @Test
    void everyCommandRefusesWithoutPermissionAndPrintsUsage() {
        // Pat has no permissions, while Wil gets the commands wildcard so that his calls get past
        // the permission check.
        run("join Pat", "perm Wil advancedbansystem.commands.*", "join Wil");
        // report is absent because Pat can use it without permission.
        for (String label : new String[]{"goto", "gethere", "tv", "ban", "timeban", "banip", "banlist", "unban", "unbanip",
                "mute", "timemute", "unmute", "mutelist", "afkcheck", "kick", "userinfo"}) {
            // Each call gets two arguments, 1d Wil, so the refusal comes from the missing
            // permission and not from too few arguments.
            String out = plain(run("chat Pat /" + label + " 1d Wil"));
            assertTrue(out.contains("[Pat] You do not have permission"), label + ": " + out);
        }
        // banlist and mutelist are absent because they accept no arguments. timeban and timemute
        // take a duration, so the player argument is the one missing.
        for (String line : new String[]{"goto", "gethere", "tv", "report", "ban", "timeban 1d", "banip", "unban", "unbanip",
                "mute", "timemute 1d", "unmute", "afkcheck", "kick", "userinfo"}) {
            String label = line.split(" ")[0];
            // The usage line starts with a slash, the label and an opening bracket, for example
            // [Wil] /ban [.
            assertTrue(plain(run("chat Wil /" + line)).contains("[Wil] /" + label + " ["), line);
        }
    }
}
