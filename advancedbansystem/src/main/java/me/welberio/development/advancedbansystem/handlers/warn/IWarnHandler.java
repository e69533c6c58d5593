package me.welberio.development.advancedbansystem.handlers.warn;

import java.awt.Color;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.logging.Logger;

import me.welberio.development.advancedbansystem.utils.discord.EmbedObject;
import me.welberio.development.advancedbansystem.utils.logging.LoggerFactory;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Customizable Handler to a player warn handler
 */
public interface IWarnHandler {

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
        // Must match the pattern WarnEntry parses with. A fresh instance is created per call
        // because SimpleDateFormat is not safe to share across threads.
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
        // The author and thumbnail avatars are looked up by player name, so both arguments must be
        // plain player names.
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
        // A null expiry is shown as "for permanent" and a null server name as "UNRESOLVED". The
        // display format omits the zone offset used in storage.
        object.setColor(Color.RED).setAuthor(sender, "", "https://cravatar.eu/helmavatar/" + sender + ".png").setThumbnail("https://cravatar.eu/helmavatar/" + user+".png").
                setTitle(header).addField("Mute Informations","User "+user+" has been muted from the chat"+(expires != null ? " until "+new SimpleDateFormat("dd.MM.yyyy HH:mm:ss").format(expires) : " for permanent" ),true)
                .addField("Mute Reason",reason,true)
                .addField("Muted by",sender,true).addField("Server",serverName == null ? "UNRESOLVED" : serverName,true);

        return object;
    }

    /**
     * Builds the info text
     * @param reason why
     * @param expires when will expire
     * @param sender who?
     * @return playerinfo msg
     */
    default String getInfoMessage(@NotNull String reason,@Nullable Date expires,@Nullable String sender) {
        String header = "\u00A78-------- \u00A74AdvancedBanSystem \u00A78--------";
        String free = "\n";
        String reasonLine = "\u00A73Reason: \u00A7c"+reason;
        // A null expiry prints "never". A null sender leaves the "Warned by" line without a name
        // rather than substituting a default.
        return header+free+"\u00A7aYou got warned, you warn will expire"+
                (expires != null ? " at \u00A73" + new SimpleDateFormat("dd.MM.yyyy HH:mm:ss").format(expires) : " \u00A74never") + free + reasonLine+ free
                + "\u00A7aWarned by " + (sender != null ? sender : "") + free + header;
    }

    /**
     * Adds a warn to the current server
     * @param name name
     * @param reason reason
     * @param expires until
     * @param sender admin
     * @param serverName the server
     */
    void addWarn(@NotNull String name, @NotNull String reason, @Nullable Date expires, @NotNull String sender, @Nullable String serverName);

    /**
     * Removes a warn
     * @param warnId id
     * @param name name
     * @param reason reason
     * @param sender admin
     * @param serverName the server
     */
    void delWarn(int warnId,@NotNull String name, @NotNull String reason, @NotNull String sender, @Nullable String serverName);

    /**
     * Get the String search warn entry
     * @param search the search criteria
     * @param warnId warnId
     * @return entry or null
     */
    WarnEntry getEntry(String search,int warnId);


    /**
     * Returns an Array of every warn entry for the search criteria
     * @param search the search criteria
     * @return Array of warn entries
     */
    WarnEntry[] getEntrys(String search);

    /**
     * Checks if the player is warned or not
     * @param search the search criteria
     * @return true for warned
     */
    default boolean isWarned(String search) {
        // A player counts as warned while any warn is stored for the search, also once warn 1 is
        // deleted.
        return getEntrys(search).length != 0;
    }

}
