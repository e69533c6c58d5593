/*
 * Checks the Bukkit login, chat and join handling through console lines. A banned name or address
 * is refused at login. An expired timed ban or mute is lifted when the player next joins or chats,
 * with staff told. Mutes block chat and most commands, and joining update receivers get the update
 * notice. All tests share one server and use names and addresses of their own.
 */
package me.welberio.development.advancedbansystem.event;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import me.welberio.development.advancedbansystem.BukkitTest;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The login, chat and join events on the Bukkit side.
 */
class EventsTest extends BukkitTest {

    @BeforeAll
    static void startServer() throws Exception {
        start();
    }

    @Test
    void loginRefusesBannedNameAndAddressWithKickLayout() {
        run("ban Eve cheating", "banip 10.0.0.5 vpn");
        runUntil("banlist Eve", "cheating");
        runUntil("banlist 10.0.0.5", "vpn");
        String name = run("join Eve");
        assertTrue(name.contains("[kick Eve] §8-------- §4AdvancedBanSystem") && name.contains("permanently banned") && name.contains("cheating"), name);
        // Fay's name is clean, so the kick comes only from her address ban, with its reason vpn.
        String address = run("join Fay 10.0.0.5");
        assertTrue(address.contains("[kick Fay]") && address.contains("vpn"), address);
    }

    @Test
    void expiredTimebanIsLiftedAndAnnouncedToUnbanHolders() {
        // Mod holds the unban permission and Pat does not. Bob's one-second ban has ended by the
        // time he joins.
        run("perm Mod advancedbansystem.commands.unban", "join Mod", "join Pat", "timeban 1s Bob hacking");
        runUntil("banlist Bob", "hacking");
        String join = runUntil("join Bob", "was unbanned by");
        // The announcement reaches Mod with System as the sender and the expired-ban reason, and
        // Bob is let in without a kick.
        assertTrue(join.contains("[Mod] ") && join.contains("§cSystem§7. Reason: §eThe ban has expired"), join);
        assertFalse(join.contains("[kick Bob]") || join.contains("[Pat] "), join);
        awaitGone("banlist Bob", "hacking");
        // Ida's name ban ends after a second, but her address stays banned. The join lifts the
        // name ban and is still kicked with the address ban's reason.
        run("timeban 1s Ida hacking", "banip 10.0.0.8 vpn");
        runUntil("banlist 10.0.0.8", "vpn");
        join = runUntil("join Ida 10.0.0.8", "was unbanned by");
        assertTrue(join.contains("[kick Ida]") && join.contains("vpn"), "the address stays banned: " + join);
    }

    @Test
    void mutedPlayersChatAndCommandsAreBlockedButAllowedCommandsPass() {
        run("join Carl", "join Dave", "mute Carl spam");
        runUntil("mutelist Carl", "spam");
        String chat = run("chat Carl hello");
        assertTrue(chat.contains("[Carl] §8-------- §4AdvancedBanSystem") && chat.contains("permanently muted") && chat.contains("spam"), chat);
        assertFalse(chat.contains("Carl: hello"), chat);
        String blocked = run("chat Carl /kick Dave");
        // /kick from a muted player gets the mute layout and is never run.
        assertTrue(blocked.contains("permanently muted") && !blocked.contains("[kick Dave]"), blocked);
        String allowed = run("chat Carl /report Dave flooding");
        // /report passes for a muted player, and no mute text is sent.
        assertTrue(allowed.contains("You reported") && !allowed.contains("muted"), allowed);
    }

    @Test
    void expiredMuteIsLiftedWhenThePlayerChats() {
        run("join Dan", "timemute 1s Dan caps");
        runUntil("mutelist Dan", "caps");
        // Chat is retried until the one-second mute is lifted by System. The same message then
        // reaches chat.
        String chat = runUntil("chat Dan hi", "You were unmuted by §eSystem");
        assertTrue(chat.contains("Dan: hi"), chat);
        awaitGone("mutelist Dan", "caps");
    }

    @Test
    void joinTellsOnlyUpdateReceiversOfTheNewVersion() {
        // The mark records where the output stands before the joins, so the await below reads only
        // what those joins print.
        int mark = OUT.mark();
        run("join Finn", "perm Erin advancedbansystem.update.receive", "join Erin");
        String out = OUT.await(mark, "[Erin] §c§lAdvancedBanSystem §8§l» §aThere is a new Update");
        // Finn lacks update.receive and gets no line at all.
        assertFalse(out.contains("[Finn] "), out);
    }
}
