package me.welberio.development.advancedbansystem.handlers.ban;

import java.awt.Color;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.logging.Logger;

import me.welberio.development.advancedbansystem.utils.discord.EmbedObject;
import me.welberio.development.advancedbansystem.utils.logging.LoggerFactory;
import me.welberio.development.advancedbansystem.utils.string.MessageHandler;
import me.welberio.development.advancedbansystem.utils.string.StringUtils;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Shared formatting helpers for ban handlers. The default date format here is also what BanEntry
 * parses, so changing one breaks reading stored entries.
 */
public interface IBanHandler {
    /**
     * Get the default time format
     *
     * @return a SimpleDateformat with a date layout of yyyy-MM-dd HH:mm:ss Z
     */
    default SimpleDateFormat getDefaultDateFormat() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss Z");
    }

    default Logger getLogger() {
        return LoggerFactory.getLogger("BanHandler");
    }

    default EmbedObject getDefaultEmbed(@NotNull String sender, @NotNull String user) {
        EmbedObject object = new EmbedObject();
        object.setColor(Color.RED).setAuthor(sender, "", "https://cravatar.eu/helmavatar/" + sender + ".png").setThumbnail("https://cravatar.eu/helmavatar/" + user + ".png").setTitle("-------- AdvancedBanSystem --------");
        return object;
    }

    /**
     * TIMEBAN with a null expiry reads "for permanent". Any other type leaves the information and
     * "Banned by" fields empty. Only KICK titles the first field "Kick".
     */
    default EmbedObject getDefaultWebhookContent(@NotNull KickType kickType, @NotNull String user, @NotNull String reason, @Nullable Date expires, @NotNull String sender, @Nullable String serverName) {
        EmbedObject object = new EmbedObject();
        String header, information = "", fromSender = "";
        switch (kickType) {
            case KICK:
                information = "User " + user + " has been kicked from the server";
                fromSender = "Kicked by " + sender;
                break;
            case BAN:
                information = "User " + user + " has been banned for permanent";
                fromSender = "Banned by " + sender;
                break;
            case IPBANN:
                information = "User " + user + " has been IP banned for permanent";
                fromSender = "Banned by " + sender;
                break;
            case TIMEBAN:
                // Notification dates use dd.MM.yyyy HH:mm:ss, not the storage format.
                information = "User " + user + " has been timebanned" + (expires != null ? (" until " + (new SimpleDateFormat("dd.MM.yyyy HH:mm:ss").format(expires))) : " for permanent");
                fromSender = "Timebanned by " + sender;
                break;
            default:
                break;
        }
        header = "-------- AdvancedBanSystem --------";

        object.setColor(Color.RED).setAuthor(sender, "", "https://cravatar.eu/helmavatar/" + sender + ".png").setThumbnail("https://cravatar.eu/helmavatar/" + user + ".png").setTitle(header).addField((kickType == KickType.KICK ? "Kick" : "Ban") + " Informations", information, true).addField("Ban Reason", reason, true).addField("Banned by", fromSender, true).addField("Server", (serverName == null ? "UNRESOLVED" : serverName), true);
        return object;
    }

    /**
     * Builds the message as header, blank line, one line per layout entry, blank line, header.
     */
    default String getKickMessage(@NotNull KickType kickType, @NotNull String reason, @Nullable Date expires, @Nullable String sender) {
        // A timeban without an expiry uses the permanent ban layout.
        if (expires == null && kickType == KickType.TIMEBAN) kickType = KickType.BAN;
        String header = "§8-------- §4AdvancedBanSystem §8--------", free = "\n";
        // Looks up the key by the lowercase type name, for example "message_layouts.timeban". The
        // arguments are the sender (or "System"), the reason, and the expiry (or "forever").
        String[] layout = MessageHandler.getMessages("message_layouts." + kickType.name().toLowerCase(), (sender == null ? "System" : sender), reason, (expires == null ? "forever" : (new SimpleDateFormat("dd.MM.yyyy HH:mm:ss").format(expires))));
        StringBuilder layoutMessage = new StringBuilder();
        layoutMessage.append(header).append(free).append(free);
        for (String string : layout) {
            layoutMessage.append(string).append(free);
        }
        layoutMessage.append(free).append(header);
        return layoutMessage.toString();
    }

    /**
     * Used to add a ban to the defined file
     * If the ban should be permanent, set the expire date to null
     *
     * @param type       defines, if the ban should be a ip or a player ban
     * @param name       can be a uuid or a player name
     * @param reason     the reason, which the user should get
     * @param expires    the date, until the user is banned
     * @param sender     the nick of the person, which starts the command
     * @param serverName the name of the server, shown in the notification
     */
    void addBan(@NotNull BanType type, @NotNull String name, @NotNull String reason, @Nullable Date expires, @NotNull String sender, @Nullable String serverName);

    /**
     * Used to unban a player or an ip from the give json file
     *
     * @param type       defines, if it is a player file or an ip file
     * @param name       the uuid, player name or the ip of the player to unban
     * @param reason     the reason of the unban, shown in the notification
     * @param sender     the nick of the person, which starts the command
     * @param serverName the name of the server, shown in the notification
     */
    void unban(@NotNull BanType type, @NotNull String name, @NotNull String reason, @NotNull String sender, @Nullable String serverName);

    void kick(@NotNull String name, @NotNull String reason, @NotNull String sender, @Nullable String serverName);

    BanEntry getEntry(BanType banType, String search);

    BanEntry[] getEntrys(BanType banType);

    /**
     * Used to check, if a given IP is an valid IP or not
     *
     * @param ip the IP to check
     * @return true, if the IP is a valid IP, else false
     */
    default boolean isValidIP(String ip) {
        return StringUtils.ipPattern.matcher(ip).matches();
    }

    /**
     * Any stored entry counts as a ban, because the expiry date is not checked here.
     */
    default boolean isBanned(BanType banType, String search) {
        return getEntry(banType, search) != null;
    }

    /**
     * It is used to determine if a ban is an IP ban or a player ban
     */
    enum BanType {
        /**
         * BanHandler also uses this to choose which array and file to work on.
         */
        PLAYERS, IP
    }

}
