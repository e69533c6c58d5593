/*
 * Looks up chat messages by key in plugins/AdvancedBanSystem/messages_<locale>.yml, translates &
 * colour codes and fills {0}, {1}… placeholders from the arguments. The static getMessage and
 * getMessages go through the most recently constructed instance. Before any instance exists, they
 * return the key unchanged. The file is read again on every lookup, so edits to it take effect on
 * the next call.
 */
package me.welberio.development.advancedbansystem.utils.string;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.logging.Logger;
import java.util.regex.Pattern;

import me.welberio.development.advancedbansystem.utils.files.YamlConfiguration;
import me.welberio.development.advancedbansystem.utils.logging.LoggerFactory;

import net.md_5.bungee.api.ChatColor;

public class MessageHandler {
    private static final String messages = "messages_";
    private static final Pattern noDoubleMarks = Pattern.compile("''");
    /**
     * Set by every constructor call, so the last MessageHandler built serves all static lookups.
     */
    private static MessageHandler instance;
    private transient String currentLocale;

    public MessageHandler(String language) {
        instance = this;
        this.currentLocale = language;
    }

    public MessageHandler(){
        this("en");
    }

    public static String getMessage(final String string, Object... objects){
        if (instance == null) {
            return string;
        }
        return instance.format(string, objects);
    }

    public static String[] getMessages(final String string, Object... objects){
        if (instance == null) {
            return new String[]{string};
        }
        return instance.formatArray(string, objects);
    }

    private Logger getLogger() {
        return LoggerFactory.getLogger(MessageHandler.class);
    }
    
    /**
     * Returns one coloured string for each list entry under the key. If loading throws
     * IOException, the key itself comes back as a one-element array; an empty list instead yields
     * a single error line.
     */
    public String[] formatArray(final String string, Object... objects){
        String[] msg = new String[]{string};
        try {
            List<String> lines = new YamlConfiguration().load(new File("plugins/AdvancedBanSystem/"+messages+this.currentLocale+".yml")).getStringList(string);
            msg = new String[lines.size()];
            for (int i = 0; i < msg.length; i++) {
                msg[i] = ChatColor.translateAlternateColorCodes('&', lines.get(i));
            }
        } catch (IOException e) {
            return msg;
        }
        if(msg.length == 0) {
            return new String[]{"§4Error: "+messages+this.currentLocale+" file does not contains path string "+string};
        }
        if (objects == null || objects.length == 0) {
            return msg;
        }
        // Each {i} is replaced in every line by objects[i].toString(). For example, lines ["Banned
        // {0}", "for {1}"] with ("Steve", "1d") give ["Banned Steve", "for 1d"].
        for(int i = 0; i < objects.length; i++) {
            Object o = objects[i];
            for (int x = 0; x < msg.length; x++) {
                msg[x] = msg[x].replace("{"+i+"}", o.toString());
            }
        }
        return msg;
    }

    /**
     * Unlike formatArray, both an IOException and a missing key return the §4 error string rather
     * than the key.
     */
    public String format(final String string, Object... objects){
        String msg;
        try {
            msg = new YamlConfiguration().load(new File("plugins/AdvancedBanSystem/"+messages+this.currentLocale+".yml")).getString(string);
        } catch (IOException e) {
            return "§4Error: "+messages+this.currentLocale+" file does not contains path string "+string;
        }
        if(msg == null) {
            return "§4Error: "+messages+this.currentLocale+" file does not contains path string "+string;
        }
        // Colour codes are translated before substitution, so any & inside the arguments stays
        // literal.
        msg = ChatColor.translateAlternateColorCodes('&', msg);
        if(objects == null || objects.length == 0) {
            return msg;
        }
        for(int i = 0; i < objects.length; i++) {
            Object o = objects[i];
            msg = msg.replace("{"+i+"}", o.toString());
        }
        return msg;
    }

    /**
     * The new locale applies from the next lookup, because the file path is built on each call.
     */
    public void updateLocale(String currentLocale) {
        this.currentLocale = currentLocale;
    }

    public String getCurrentLocale() {
        return currentLocale;
    }
}
