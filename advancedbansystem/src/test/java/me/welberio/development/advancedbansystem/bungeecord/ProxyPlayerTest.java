/*
 * Checks the proxy's gkick, greport, guserinfo and update notice, together with muted players'
 * proxy commands. The proxy is started with a changed prefix, so its own messages can be told
 * apart from the shared ones, with proxy commands blocked for muted players, and with Una
 * exempted. All tests share that one proxy, and each uses its own player names.
 */
package me.welberio.development.advancedbansystem.bungeecord;

import static org.junit.jupiter.api.Assertions.assertTrue;

import me.welberio.development.advancedbansystem.Harness;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The proxy's gkick, greport and guserinfo, the update notice on server connect, and the chat mute
 * rules with chat.mute.blockbungeecommands true; Una is exempted, and the prefix is changed to tell the proxy's own from Core's.
 */
class ProxyPlayerTest extends ProxyTest {

    @BeforeAll
    static void startProxy() throws Exception {
        // The arguments form find-and-replace pairs for the configuration: the prefix becomes
        // Proxy, blockbungeecommands becomes true, and Una goes into exemptedplayers.
        start("prefix: '&c&lAdvancedBanSystem &8&l»'", "prefix: '&6Proxy &8»'", "blockbungeecommands: false", "blockbungeecommands: true",
                "exemptedplayers: []", "exemptedplayers: ['Una']");
    }

    @Test
    void gkickDisconnectsBroadcastsAndRespectsBypass() {
        // Lea holds the gkick permission and Kai only the bypass permission. Both are online, so
        // the test can show who gets the broadcast and whom a player cannot kick.
        run("join Kim", "perm Lea advancedbansystem.commands.gkick", "perm Kai advancedbansystem.bypass", "join Lea", "join Kai");
        String kick = run("gkick Kim afk");
        assertTrue(kick.contains("[kick Kim] ") && kick.contains("You were kicked from the server") && kick.contains("afk"), kick);
        // Only Lea, who holds gkick, sees the broadcast in the new prefix. Kai, who holds only
        // bypass, sees nothing.
        assertTrue(kick.contains("[Lea] [BungeeCord] §6Proxy §8» §cKim §7was kicked by §cCONSOLE") && !kick.contains("[Kai] "), kick);
        Harness.WEB.await(0, "User Kim has been kicked from the server");
        // Kicking a name that is not online gives the not-online message in the proxy's own
        // prefix.
        assertTrue(run("gkick Nobody").contains("§6Proxy §8» §cNobody §7is not online."));
        // A player who runs gkick on a bypass holder is refused, and Kai stays connected.
        String bypass = run("chat Lea /gkick Kai");
        assertTrue(bypass.contains("[Lea] §6Proxy §8» §cKai §7has the bypass permission") && !bypass.contains("[kick Kai]"), bypass);
    }

    @Test
    void greportTellsStaffAndTheWebhookButNotTheConsoleSender() {
        run("perm Staff advancedbansystem.reports.receive", "join Staff", "join Rex", "join Sam");
        // Rex reports Sam as a player. The report goes to the report receiver Staff, and the
        // reported player is not told.
        String report = run("chat Rex /greport Sam cheating");
        assertTrue(report.contains("[Rex] §6Proxy §8» §7You reported §cSam§7. Reason: §echeating"), report);
        assertTrue(report.contains("[Staff] [BungeeCord] §6Proxy §8» §cRex §7reported §cSam") && !report.contains("[Sam] "), report);
        // The webhook payload lists the target in an embed field named Reported Player (TARGET).
        Harness.WEB.await(0, "\"name\":\"Reported Player (TARGET)\",\"value\":\"Sam\"");
        // The console cannot report because greport needs a player sender.
        assertTrue(run("greport Sam").contains("§6Proxy §8» §cOnly players can execute this command."));
    }

    @Test
    void guserinfoShowsAnOnlinePlayerAndItsAliasRefusesAnOfflineOne() {
        // The bypass permission is given after Uwe has joined and still appears in the info.
        run("join Uwe 10.1.2.3", "perm Uwe advancedbansystem.bypass");
        String info = run("guserinfo Uwe");
        // The address is printed as a socket address, with a leading slash and port 25565.
        assertTrue(info.contains("Username: §bUwe") && info.contains("IP: §b/10.1.2.3:25565") && info.contains("Bypass permission: §btrue"), info);
        // gpinfo is an alias of guserinfo and refuses an offline name the same way.
        assertTrue(run("gpinfo Nobody").contains("§cNobody §7is not online."));
    }

    @Test
    void serverConnectTellsUpdateReceiversButNotExemptedPlayers() {
        // Una is exempted and joins first, and Uma holds update.receive. Only Uma gets the update
        // notice when connecting.
        String out = run("join Una", "perm Uma advancedbansystem.update.receive", "join Uma");
        assertTrue(out.contains("[Uma] §6Proxy §8» §aThere is a new Update for §cAdvancedBanSystem") && !out.contains("[Una] "), out);
    }

    @Test
    void mutedPlayersProxyCommandsAreBlockedWhenProxyCommandsAreBlocked() {
        run("join Vic", "join Wes", "gmute Vic spam");
        runUntil("gmutelist Vic", "spam");
        String command = run("chat Vic /greport Wes spam");
        // Unlike ProxyMuteTest, where greport passes, blockbungeecommands true makes the muted Vic
        // get the mute layout, and the report is never made.
        assertTrue(command.contains("[Vic] §8-------- §4AdvancedBanSystem") && !command.contains("You reported"), command);
    }
}
