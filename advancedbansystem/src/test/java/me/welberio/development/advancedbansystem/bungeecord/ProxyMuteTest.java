/*
 * Checks the proxy's mute commands by driving the proxy through console lines and matching the
 * printed output, with chat.mute.blockbungeecommands left at false. One proxy is started for the
 * whole class, so mutes made in one test stay in place for the later tests. For this reason only
 * the list test is ordered first; each other test uses player names of its own. Most steps wait on
 * gmutelist, or on the webhook text, before asserting what depends on the mute.
 */
package me.welberio.development.advancedbansystem.bungeecord;

import static org.junit.jupiter.api.Assertions.assertTrue;

import me.welberio.development.advancedbansystem.Harness;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

/**
 * The proxy's mute commands (gmute, gmutelist, gtimemute, gunmute) and its chat mute rules (with
 * chat.mute.blockbungeecommands false).
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class ProxyMuteTest extends ProxyTest {

    /**
     * Runs once for the class and uses the unchanged configuration, so every test here shares this
     * one proxy and its mute data.
     */
    @BeforeAll
    static void startProxy() throws Exception {
        start();
    }

    /**
     * Order 1 makes this test run before the unordered tests, which JUnit places after it. It must
     * see an empty mute list, and the other tests add Mo, Ray, Sue, Mia and Nia to it.
     */
    @Test
    @Order(1)
    void gmutelistShowsEmptyListNamesAndEntryDetails() {
        assertTrue(run("gmutelist").contains("Nobody is muted."));
        // Pia is muted from the console without joining and without a reason, and her entry is
        // awaited before Quin is muted.
        run("gmute Pia");
        runUntil("gmutelist Pia", "Mute entry information");
        run("gmute Quin");
        runUntil("gmutelist Quin", "Mute entry information");
        String list = run("gmutelist");
        // The count must be exactly 2 because only Pia and Quin exist at this point, which is why
        // the test runs first.
        assertTrue(list.contains("There are §c2 §7muted players") && list.contains("§cPia §7and§r §cQuin"), list);
        // The lowercase name still finds Pia's entry. With no reason given, the entry shows the
        // default reason and never expires.
        String entry = run("gmutelist pia");
        assertTrue(entry.contains("Mute entry information") && entry.contains("Reason: §bBreaking the chat rules") && entry.contains("Expires: §bnever"), entry);
    }

    @Test
    void gmuteTellsTheTargetBroadcastsAndRefusesDuplicates() {
        // Gm is given the gmute permission before joining and Pat gets none, so only Gm should
        // receive the staff broadcast.
        run("join Mo", "perm Gm advancedbansystem.commands.gmute", "join Gm", "join Pat");
        String mute = run("gmute Mo spam");
        assertTrue(mute.contains("[Mo] §8-------- §4AdvancedBanSystem") && mute.contains("permanently muted") && mute.contains("spam"), mute);
        // The broadcast carries the [BungeeCord] marker and reaches Gm only, and Pat gets no line
        // at all.
        assertTrue(mute.contains("[Gm] [BungeeCord] ") && mute.contains("§cMo §7was muted by §cCONSOLE") && !mute.contains("[Pat] "), mute);
        runUntil("gmutelist Mo", "spam");
        // Mark 0 searches every webhook post recorded so far.
        Harness.WEB.await(0, "User Mo has been muted from the chat for permanent");
        // A second mute of an already muted player is refused rather than replacing the entry.
        assertTrue(run("gmute Mo").contains("This player is already muted."));
    }

    @Test
    void gtimemuteTellsTheExpiryAndRefusesBadDuration() {
        run("join Ray");
        // 1h is the duration, Ray the target and caps the reason, so the target is told an end
        // date instead of permanently.
        String mute = run("gtimemute 1h Ray caps");
        assertTrue(mute.contains("[Ray] ") && mute.contains("Muted until") && mute.contains("caps") && mute.contains("§cRay §7was muted by §cCONSOLE §7until"), mute);
        runUntil("gmutelist Ray", "caps");
        Harness.WEB.await(0, "User Ray has been muted from the chat until");
        // The unknown unit q makes the duration fail to parse, and the command stops there with
        // the date error.
        assertTrue(run("gtimemute 5q Rob").contains("error while parsing the expires date"));
    }

    @Test
    void gunmuteLiftsTheMuteAndTellsThePlayer() {
        run("join Sue", "gmute Sue");
        runUntil("gmutelist Sue", "Mute entry information");
        // The unmute message goes to Sue and the reason sorry goes into the staff broadcast.
        String unmute = run("gunmute Sue sorry");
        assertTrue(unmute.contains("[Sue] §c§lAdvancedBanSystem §8§l» §aYou were unmuted by §eCONSOLE") && unmute.contains("§cSue §7was unmuted by §cCONSOLE§7. Reason: §esorry"), unmute);
        awaitGone("gmutelist Sue", "Mute entry information");
        // Once the entry is gone, a second unmute reports that Sue is not muted.
        assertTrue(run("gunmute Sue").contains("Sue §7is not muted."));
        // After the unmute, plain chat reaches the server again.
        assertTrue(run("chat Sue hi").contains("Sue: hi"));
    }

    @Test
    void mutedChatIsBlockedAndOnlyAllowedOrServerCommandsPass() {
        run("join Mia", "join Ned", "gmute Mia spam");
        runUntil("gmutelist Mia", "spam");
        String chat = run("chat Mia hello");
        // The muted player gets the mute layout in place of the chat line, and no other player
        // sees hello.
        assertTrue(chat.contains("[Mia] §8-------- §4AdvancedBanSystem") && chat.contains("permanently muted") && !chat.contains("Mia: hello"), chat);
        // /spawn is not a proxy command, so it passes on to the lobby server even while muted.
        assertTrue(run("chat Mia /spawn").contains("[lobby] Mia: /spawn"));
        // /greport still works for a muted player because proxy commands are not blocked in this
        // configuration.
        assertTrue(run("chat Mia /greport Ned flooding").contains("[Mia] §c§lAdvancedBanSystem §8§l» §7You reported §cNed"));
        String command = run("chat Mia /gmutelist");
        // /gmutelist is answered with the mute layout and not with a permission error, so the mute
        // check runs before the permission check for this command.
        assertTrue(command.contains("permanently muted") && !command.contains("You do not have permission"), command);
    }

    @Test
    void expiredMuteIsLiftedWhenThePlayerChats() {
        // A one-second mute is used so it has ended by the time Nia chats.
        run("join Nia", "gtimemute 1s Nia");
        runUntil("gmutelist Nia", "Mute entry information");
        // Chat is retried until the expired mute is lifted by System, and the same message still
        // goes through.
        String chat = runUntil("chat Nia hi", "§aYou were unmuted by §eSystem");
        assertTrue(chat.contains("Nia: hi"), chat);
        awaitGone("gmutelist Nia", "Mute entry information");
    }
}
