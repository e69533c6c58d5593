package me.welberio.development.advancedbansystem.handlers.mute;

import java.awt.Color;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.logging.Logger;

import me.welberio.development.advancedbansystem.utils.discord.EmbedObject;
import me.welberio.development.advancedbansystem.utils.logging.LoggerFactory;
import me.welberio.development.advancedbansystem.utils.string.MessageHandler;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Customizable Handler to a playermuteHandler
 */
public interface IMuteHandler {

    /**
     * This method creates an Logger
     * @return default logger for the mute handler
     */
    default Logger getLogger() {
        return LoggerFactory.getLogger("MuteHandler");
    }

    /**
     * Sets the default Format to search for the Entry date and setting it for save
     * @return DateFormat
     */
    default SimpleDateFormat getDefaultDateFormat() {
        // A new formatter is made on every call because SimpleDateFormat keeps internal state and
        // must not be shared across threads, and these handlers run on async tasks. The pattern
        // must stay the same as the one MuteEntry parses with. The trailing "Z" stores the zone
        // offset, so a saved time reads back as the same instant in any zone.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss Z");
    }

    /**
     * Constructs default EmbedObject
     * @param sender the user who muted the player
     * @param user the muted player
     * @return EmbedObject filled with backgroundcolor,the author of the message, a thumbnail, which is filled with
     * the skin of the user and a title
     */
    default EmbedObject getDefaultEmbed(@NotNull String sender, @NotNull String user) {
        EmbedObject object = new EmbedObject();
        // The author icon and thumbnail are looked up by player name, so sender and user must be
        // plain names for the avatar URLs to resolve.
        object.setColor(Color.RED).setAuthor(sender, "", "https://cravatar.eu/helmavatar/" + sender + ".png").setThumbnail("https://cravatar.eu/helmavatar/" + user+".png").
                setTitle("-------- AdvancedBanSystem --------");

        return object;
    }

    /**
     * Constructs to webhook fitting EmbedObject
     * @param user the muted player
     * @param reason the framed reason
     * @param expires the time when the mute will expire
     * @param sender the one who performed the mute
     * @param serverName the server name
     * @return filled EmbedObject
     */
    default EmbedObject getDefaultWebhookContent(@NotNull String user, @NotNull  String reason,@Nullable Date expires,@NotNull String sender,@Nullable String serverName) {
        EmbedObject object = new EmbedObject();
        String header = "-------- AdvancedBanSystem --------";
        // The display format differs from the storage format and carries no zone. A null expiry
        // reads "for permanent", and a null server name reads "UNRESOLVED".
        object.setColor(Color.RED).setAuthor(sender, "", "https://cravatar.eu/helmavatar/" + sender + ".png").setThumbnail("https://cravatar.eu/helmavatar/" + user+".png").
                setTitle(header).addField("Mute Informations","User "+user+" has been muted from the chat"+(expires != null ? " until "+new SimpleDateFormat("dd.MM.yyyy HH:mm:ss").format(expires) : " for permanent" ),true)
                .addField("Mute Reason",reason,true)
                .addField("Muted by",sender,true).addField("Server",serverName == null ? "UNRESOLVED" : serverName,true);

        return object;
    }

    /**
     * Builds the information text
     * @param reason why
     * @param expires when will expire
     * @param sender who?
     * @return playerinfo msg
     */
    default String getInfoMessage(@NotNull String reason, @Nullable Date expires, @Nullable String sender) {
        String header = "\u00A78-------- \u00A74AdvancedBanSystem \u00A78--------";
        String free = "\n";
        // A permanent mute uses the "message_layouts.mute" layout and a timed one uses
        // "message_layouts.timemute". The placeholders are passed as sender, reason and expiry,
        // with "System" for a null sender and "forever" for a null expiry.
        String[] layout = MessageHandler.getMessages("message_layouts."+(expires==null ? "mute" : "timemute"),sender==null ? "System" : sender,reason,expires != null ? new SimpleDateFormat("dd.MM.yyyy HH:mm:ss").format(expires) : "forever");
        StringBuilder layoutMessage = new StringBuilder();
        layoutMessage.append(header).append(free);
        for(String line : layout) {
            layoutMessage.append(line).append(free);
        }
        // Every layout line already ends with a newline, so this adds one blank line before the
        // closing header.
        layoutMessage.append(free).append(header);
        return layoutMessage.toString();
    }

    /**
     * Adds a mute to the current server
     * @param name name
     * @param reason reason
     * @param expires until
     * @param sender admin
     * @param serverName the server
     */
    void addMute(@NotNull String name, @NotNull String reason, @Nullable Date expires, @NotNull String sender, @Nullable String serverName);

    /**
     * Removes a mute
     * @param name name
     * @param reason reason
     * @param sender admin
     * @param serverName the server
     */
    void unmute(@NotNull String name, @NotNull String reason, @NotNull String sender, @Nullable String serverName);

    /**
     * Get the String search mute entry
     * @param search the search criteria
     * @return entry or null
     */
    MuteEntry getEntry(String search);


    /**
     * Returns an Array of every mute entry
     * @return Array of every mute entry
     */
    MuteEntry[] getEntrys();

    /**
     * Checks if the player is muted or not
     * @param search the search criteria
     * @return true for muted
     */
    default boolean isMuted(String search) {
        // Only the presence of an entry is tested here; its expiry date is not compared.
        return getEntry(search) != null;
    }

}
