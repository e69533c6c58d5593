// Stand-in for the Bukkit server API: chat colour code helpers.
package org.bukkit;

import java.util.regex.Pattern;

/**
 * Colour codes are a section sign followed by one of 0-9, a-f, k-o or r.
 */
public final class ChatColor {

    private static final String CODES = "0123456789AaBbCcDdEeFfKkLlMmNnOoRr";
    private static final Pattern COLOR_CODE = Pattern.compile("(?i)\u00A7[0-9A-FK-OR]");

    private ChatColor() {
    }

    /**
     * Replaces altColorChar by the section sign wherever it is followed by a colour code letter.
     */
    public static String translateAlternateColorCodes(char altColorChar, String text) {
        char[] chars = text.toCharArray();
        for (int i = 0; i < chars.length - 1; i++) {
            if (chars[i] == altColorChar && CODES.indexOf(chars[i + 1]) >= 0) {
                chars[i] = '\u00A7';
                chars[i + 1] = Character.toLowerCase(chars[i + 1]);
            }
        }
        return new String(chars);
    }

    /**
     * Removes every colour code; null stays null.
     */
    public static String stripColor(String text) {
        return text == null ? null : COLOR_CODE.matcher(text).replaceAll("");
    }
}
