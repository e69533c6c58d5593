/*
 * Builds the kick and mute layouts straight from the handlers, with no server running. A permanent
 * entry and an entry with an end one hour ahead are compared, and a missing sender is checked to
 * show as System. The messages_en.yml file is saved and loaded first, because the layouts draw
 * their lines from those messages.
 */
package me.welberio.development.advancedbansystem.handlers;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.text.SimpleDateFormat;
import java.util.Date;

import me.welberio.development.advancedbansystem.Harness;
import me.welberio.development.advancedbansystem.handlers.ban.BanHandler;
import me.welberio.development.advancedbansystem.handlers.ban.KickType;
import me.welberio.development.advancedbansystem.handlers.mute.MuteHandler;
import me.welberio.development.advancedbansystem.utils.files.ResourceLoader;
import me.welberio.development.advancedbansystem.utils.string.MessageHandler;

import org.junit.jupiter.api.Test;

/**
 * The kick and mute layouts that bans, mutes and the login and chat checks show:
 * IBanHandler.getKickMessage and IMuteHandler.getInfoMessage.
 */
class LayoutTest {

    @Test
    void kickAndMuteLayoutsFollowExpiryAndSender() throws Exception {
        // Prepares the working folder and writes messages_en.yml into the data folder, and the
        // MessageHandler for en then loads the texts the layouts use.
        Harness.prepare();
        ResourceLoader.get().saveResource(Harness.DATA_FOLDER, "messages_en.yml", false);
        new MessageHandler("en");
        // One hour ahead, so the layout shows a real end date.
        Date expires = new Date(System.currentTimeMillis() + 3600000);
        // Same pattern as the date the layouts print, so until can be matched exactly.
        String until = new SimpleDateFormat("dd.MM.yyyy HH:mm:ss").format(expires);
        // § colour codes: the header starts and ends every kick layout, with two blank lines
        // between it and the body.
        String header = "\u00A78-------- \u00A74AdvancedBanSystem \u00A78--------";
        BanHandler bans = new BanHandler(null);

        // A null end date gives the permanent text, and the reason line is followed by a newline.
        String ban = bans.getKickMessage(KickType.BAN, "Grief", null, "Admin");
        assertTrue(ban.startsWith(header + "\n\n\u00A7cYou are permanently banned") && ban.endsWith("\n\n" + header), ban);
        assertTrue(ban.contains("Banned by: \u00A7eAdmin\n\u00A77Reason: \u00A7eGrief\n"), ban);
        // A null sender shows as System, and the end date is printed with the pattern above.
        String timeban = bans.getKickMessage(KickType.TIMEBAN, "Spam", expires, null);
        assertTrue(timeban.contains("Banned by: \u00A7eSystem") && timeban.contains("Banned until: \u00A7e" + until), timeban);
        assertFalse(timeban.contains("permanently"), timeban);
        // TIMEBAN with no end date falls back to the permanent text.
        assertTrue(bans.getKickMessage(KickType.TIMEBAN, "Spam", null, "Admin").contains("permanently banned"));

        MuteHandler mutes = new MuteHandler(null);
        String mute = mutes.getInfoMessage("Caps", null, "Admin");
        assertTrue(mute.contains("You are permanently muted") && mute.contains("Muted by: \u00A7eAdmin"), mute);
        // The mute layout follows the same rules: the date gives Muted until, and a null sender
        // gives System.
        String timemute = mutes.getInfoMessage("Caps", expires, null);
        assertTrue(timemute.contains("Muted until: \u00A7e" + until) && timemute.contains("Muted by: \u00A7eSystem"), timemute);
        assertFalse(timemute.contains("permanently"), timemute);
    }
}
