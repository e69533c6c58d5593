package me.welberio.development.advancedbansystem.utils.string;

import java.util.regex.Pattern;

public class StringUtils {

    /**
     * An http or https URL with no white space.
     */
    public static final Pattern urlPattern = Pattern.compile("^https?://[^\\s/$.?#][^\\s]*$");

    /**
     * An IPv4 address: four parts of 0-255 without leading zeros, separated by dots.
     */
    public static final Pattern ipPattern = Pattern.compile("^((25[0-5]|2[0-4]\\d|1\\d\\d|[1-9]?\\d)\\.){3}(25[0-5]|2[0-4]\\d|1\\d\\d|[1-9]?\\d)$");

    public static boolean isValidIP(String ip) {
        return ipPattern.matcher(ip).matches();
    }
}
