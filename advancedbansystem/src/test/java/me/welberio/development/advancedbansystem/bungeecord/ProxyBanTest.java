package me.welberio.development.advancedbansystem.bungeecord;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import me.welberio.development.advancedbansystem.Harness;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

/**
 * The proxy's ban commands (gban, gbanip, gbanlist, gtimeban, gunban, gunbanip) and its login
 * checks.
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class ProxyBanTest extends ProxyTest {

    @BeforeAll
    static void startProxy() throws Exception {
        start("exemptedplayers: []", "exemptedplayers: ['Notch']");
    }

    @Test
    @Order(1)
    void gbanlistShowsEmptyListNamesAndEntryDetails() {
        assertTrue(run("gbanlist").contains("Nobody is banned."));
        run("gban Lou");
        runUntil("gbanlist Lou", "Ban information");
        run("gban Max");
        runUntil("gbanlist Max", "Ban information");
        String list = run("gbanlist");
        assertTrue(list.contains("There are §c2 §7banned entries") && list.contains("§cLou §7and§r §cMax"), list);
        String entry = run("gbanlist lou");
        assertTrue(entry.contains("Ban information") && entry.contains("Reason: §bBreaking the rules") && entry.contains("Expires: §bnever"), entry);
        assertTrue(run("gbanlist ip").contains("Nobody is banned."));
    }

    @Test
    void gbanKicksBroadcastsAndRefusesDuplicatesAndExemptedPlayers() {
        run("join Ben", "perm Ops advancedbansystem.commands.gban", "join Ops", "join Pat");
        String ban = run("globalban Ben griefing");
        assertTrue(ban.contains("[kick Ben] ") && ban.contains("permanently banned") && ban.contains("[Ops] [BungeeCord] "), ban);
        assertTrue(ban.contains("§cBen §7was banned by §cCONSOLE§7. Reason: §egriefing") && !ban.contains("[Pat] "), ban);
        runUntil("gbanlist Ben", "griefing");
        Harness.WEB.await(0, "User Ben has been banned for permanent");
        assertTrue(run("gban Ben").contains("Ben §7is already banned"));
        assertTrue(run("chat Ops /gban Notch").contains("[Ops] §c§lAdvancedBanSystem §8§l» §cNotch §7has the bypass permission"));
    }

    @Test
    void gbanipKicksPlayersOnTheAddressAndRefusesInvalidOrBannedAddresses() {
        run("join Ivy 10.0.0.7");
        String ban = run("gban-ip 10.0.0.7 proxies");
        assertTrue(ban.contains("[kick Ivy] ") && ban.contains("proxies") && ban.contains("10.0.0.7 §7was IP banned by §cCONSOLE"), ban);
        assertTrue(run("globalbanip 300.1.1.1").contains("This is not a valid IP address."));
        runUntil("gbanlist 10.0.0.7", "Target: §b10.0.0.7");
        assertTrue(run("gbanip 10.0.0.7").contains("This IP address is already banned."));
    }

    @Test
    void gtimebanKicksWithExpiryAndRefusesBadDuration() {
        run("join Tom");
        String ban = run("gtimeban 1d Tom xray");
        assertTrue(ban.contains("[kick Tom] ") && ban.contains("Banned until") && ban.contains("Tom §7was banned by §cCONSOLE §7until"), ban);
        assertFalse(runUntil("gbanlist Tom", "xray").contains("Expires: §bnever"));
        assertTrue(run("gtimeban 1x Ted").contains("error while parsing the expires date"));
        Harness.WEB.await(0, "User Tom has been timebanned until");
    }

    @Test
    void gunbanLiftsTheBan() {
        run("gban Ula");
        runUntil("gbanlist Ula", "Ban information");
        assertTrue(run("gunban Ula appeal").contains("§cUla §7was unbanned by §cCONSOLE§7. Reason: §eappeal"));
        awaitGone("gbanlist Ula", "Ban information");
        assertTrue(run("gunban Ula").contains("Ula §7is not banned."));
        assertFalse(run("join Ula").contains("[kick Ula]"));
        Harness.WEB.await(0, "CONSOLE unbans Ula");
    }

    @Test
    void gunbanipLiftsTheBanAndRefusesInvalidAddresses() {
        run("gbanip 10.0.0.9");
        runUntil("gbanlist 10.0.0.9", "Ban information");
        assertTrue(run("gunbanip 10.0.0.9 mistake").contains("10.0.0.9 §7was unbanned by §cCONSOLE§7. Reason: §emistake"));
        assertTrue(run("gunbanip nope").contains("nope §7is not a valid IP address."));
        awaitGone("gbanlist 10.0.0.9", "Ban information");
        assertTrue(run("gunbanip 10.0.0.9").contains("This IP address is not banned."));
    }

    @Test
    void loginRefusesBannedNameAndAddress() {
        run("gban Zed cheating", "gbanip 10.0.0.66 vpn");
        runUntil("gbanlist Zed", "cheating");
        runUntil("gbanlist 10.0.0.66", "vpn");
        String name = run("join Zed");
        assertTrue(name.contains("[kick Zed] ") && name.contains("permanently banned") && name.contains("cheating"), name);
        String address = run("join Yan 10.0.0.66");
        assertTrue(address.contains("[kick Yan] ") && address.contains("vpn"), address);
    }

    @Test
    void loginLiftsExpiredBanAndTellsGunbanHolders() {
        run("perm Mod advancedbansystem.commands.gunban", "join Mod", "join Kit", "gtimeban 1s Tim");
        runUntil("gbanlist Tim", "Ban information");
        String join = runUntil("join Tim", "was unbanned by");
        assertTrue(join.contains("[Mod] [BungeeCord] ") && join.contains("§cTim §7was unbanned by §cSystem"), join);
        assertFalse(join.contains("[kick Tim]") || join.contains("[Kit] "), join);
        awaitGone("gbanlist Tim", "Ban information");
        run("gtimeban 1s Eli", "gbanip 10.0.0.88 vpn");
        runUntil("gbanlist 10.0.0.88", "vpn");
        join = runUntil("join Eli 10.0.0.88", "was unbanned by");
        assertTrue(join.contains("[kick Eli] ") && join.contains("vpn"), "the address stays banned: " + join);
    }
}
