package me.welberio.development.advancedbansystem.utils.string;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DateUtil {

    /**
     * One part of a duration: a number and its unit (y, mo, w, d, h, m, s). "mo" is tried before
     * "m", so "1mo" is a month and "1m" a minute.
     */
    private static final Pattern durationPart = Pattern.compile("(\\d+)(y|mo|w|d|h|m|s)", Pattern.CASE_INSENSITIVE);

    /**
     * Parses a duration such as "5m", "1h", "1d12h30m" or "7d" and returns the epoch milliseconds
     * that lie that far in the future, or in the past when future is false.
     *
     * @throws Exception when the text is not made of such parts alone
     */
    public static long parseDateDiff(String time, boolean future) throws Exception {
        Matcher matcher = durationPart.matcher(time);
        Calendar calendar = new GregorianCalendar();
        int end = 0;
        while (matcher.find() && matcher.start() == end) {
            int amount = Integer.parseInt(matcher.group(1)) * (future ? 1 : -1);
            calendar.add(fieldOf(matcher.group(2).toLowerCase(Locale.ROOT)), amount);
            end = matcher.end();
        }
        if (end == 0 || end != time.length()) {
            throw new Exception("Illegal date format: " + time);
        }
        return calendar.getTimeInMillis();
    }

    private static int fieldOf(String unit) {
        switch (unit) {
            case "y":
                return Calendar.YEAR;
            case "mo":
                return Calendar.MONTH;
            case "w":
                return Calendar.WEEK_OF_YEAR;
            case "d":
                return Calendar.DAY_OF_MONTH;
            case "h":
                return Calendar.HOUR_OF_DAY;
            case "m":
                return Calendar.MINUTE;
            default:
                return Calendar.SECOND;
        }
    }
}
