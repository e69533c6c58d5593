/*
 * Checks parseDateDiff against a Calendar moved by the same fields, with a 1000 ms tolerance
 * because the two read the clock at slightly different moments. It also covers the IP check and
 * the URL pattern. Message tests run after messages_en.yml is saved into the data folder.
 */
package me.welberio.development.advancedbansystem.utils.string;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Calendar;
import java.util.GregorianCalendar;

import me.welberio.development.advancedbansystem.Harness;
import me.welberio.development.advancedbansystem.utils.files.ResourceLoader;

import org.junit.jupiter.api.Test;

/**
 * Rules under the timed bans and mutes, the IP bans, the webhook check at start and every message:
 * DateUtil.parseDateDiff, StringUtils.isValidIP and urlPattern, MessageHandler placeholders, lists
 * and a missing key.
 */
class StringHelpersTest {

    /**
     * Adds each amount to its field on a calendar set to now, in order; DAY_OF_MONTH, HOUR_OF_DAY
     * and MINUTE with 1, 12 and 30 give now plus one day, twelve hours and thirty minutes.
     */
    private static long in(int[] fields, int[] amounts) {
        Calendar calendar = new GregorianCalendar();
        for (int i = 0; i < fields.length; i++) {
            calendar.add(fields[i], amounts[i]);
        }
        return calendar.getTimeInMillis();
    }

    @Test
    void parseDateDiffReadsEachUnitCombinationsAndThePast() throws Exception {
        String[] units = {"y", "mo", "w", "d", "h", "m", "s"};
        int[] fields = {Calendar.YEAR, Calendar.MONTH, Calendar.WEEK_OF_YEAR, Calendar.DAY_OF_MONTH, Calendar.HOUR_OF_DAY, Calendar.MINUTE, Calendar.SECOND};
        for (int i = 0; i < units.length; i++) {
            assertEquals(in(new int[]{fields[i]}, new int[]{2}), DateUtil.parseDateDiff("2" + units[i], true), 1000, units[i]);
        }
        int[] dayHourMinute = {Calendar.DAY_OF_MONTH, Calendar.HOUR_OF_DAY, Calendar.MINUTE};
        assertEquals(in(dayHourMinute, new int[]{1, 12, 30}), DateUtil.parseDateDiff("1d12h30m", true), 1000);
        // With false the amounts are subtracted, and the upper-case D shows unit letters are read
        // regardless of case.
        assertEquals(in(dayHourMinute, new int[]{-1, -12, -30}), DateUtil.parseDateDiff("1D12h30m", false), 1000);
        // An unknown unit and a space between parts must both fail with a message containing
        // "Illegal date format".
        for (String bad : new String[]{"5x", "1d 2h"}) {
            assertTrue(assertThrows(Exception.class, () -> DateUtil.parseDateDiff(bad, true)).getMessage().contains("Illegal date format"), bad);
        }
    }

    @Test
    void ipAndUrlPatternsAcceptOnlyWellFormedValues() {
        assertTrue(StringUtils.isValidIP("255.249.199.9"));
        // Rejected in turn: an octet over 255, only three octets, and a leading zero.
        for (String ip : new String[]{"256.1.1.1", "1.2.3", "01.2.3.4"}) {
            assertFalse(StringUtils.isValidIP(ip), ip);
        }
        assertTrue(StringUtils.urlPattern.matcher("http://127.0.0.1:8080/api/webhooks/1/test").matches());
        for (String url : new String[]{"127.0.0.1/api", "https://", "http://host/a b"}) {
            assertFalse(StringUtils.urlPattern.matcher(url).matches(), url);
        }
    }

    @Test
    void messagesFillPlaceholdersInOrderAndReportMissingKeys() throws Exception {
        Harness.prepare();
        ResourceLoader.get().saveResource(Harness.DATA_FOLDER, "messages_en.yml", false);
        // Building the handler loads language en for the static getters. Arguments fill
        // placeholders by position, not by where they appear in the text, so Admin, given first,
        // lands after Steve.
        new MessageHandler("en");
        assertEquals("\u00A7cSteve \u00A77was banned by \u00A7cAdmin\u00A77. Reason: \u00A7eGrief", MessageHandler.getMessage("commands.ban.broadcast", "Admin", "Steve", "Grief"));
        String[] lines = MessageHandler.getMessages("commands.banlist.entryinfo", "Steve", "Grief", "never", "today", "Admin");
        assertEquals(5, lines.length);
        assertEquals("\u00A7aTarget: \u00A7bSteve", lines[0]);
        assertEquals("\u00A7aBanned by: \u00A7bAdmin", lines[4]);
        String error = "\u00A74Error: messages_en file does not contains path string no.such.key";
        // A missing key returns an error line naming the file and the path. getMessages wraps that
        // same line in a one-element array.
        assertEquals(error, MessageHandler.getMessage("no.such.key"));
        assertArrayEquals(new String[]{error}, MessageHandler.getMessages("no.such.key"));
    }
}
