package me.welberio.development.advancedbansystem.handlers.mute;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;
import java.util.UUID;
import java.util.logging.Level;

import me.welberio.development.advancedbansystem.utils.logging.LoggerFactory;

/**
 * Represents a single mute entry
 */
public final class MuteEntry implements IMuteEntry {
    private final Map<String, Object> muteEntryMap;
    private final String source;
    private final String reason;
    private Date created;
    private Date expired;


    /**
     * The map must hold "created", "expires", "source" and "reason". A missing key fails when
     * toString is called on null. An unparseable creation time falls back to the current time, and
     * an unparseable expiry is logged and treated as permanent.
     */
    public MuteEntry(Map<String,Object> muteEntryMap) {
        this.muteEntryMap = muteEntryMap;
        try {
            this.created = this.getDefaultDateFormat().parse(muteEntryMap.get("created").toString());
        } catch (ParseException e) {
            this.created = new Date(System.currentTimeMillis());
        }
        try {
            // The literal "forever" marks a permanent mute and maps to a null expiry.
            this.expired = muteEntryMap.get("expires").equals("forever") ? null : this.getDefaultDateFormat().parse(muteEntryMap.get("expires").toString());
        } catch (ParseException e) {
            this.expired = null;
            LoggerFactory.getLogger(MuteEntry.class).log(Level.SEVERE,"There is an error parsing the expired Date for an BanEntry",e);
        }
        this.source = this.muteEntryMap.get("source").toString();
        this.reason = this.muteEntryMap.get("reason").toString();

    }

    /**
     * Sets the default Format to search for the Entry date and setting it for save
     * @return DateFormat
     */
    private SimpleDateFormat getDefaultDateFormat() {
        // Must match the pattern IMuteHandler uses when writing entries, or every stored date
        // fails to parse.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss Z");
    }

    /**
     * Get the uuid from the user
     * @return users UUID
     */
    public UUID getUUID() {
        // Throws if "uuid" is absent or not in the standard UUID text form.
        return UUID.fromString(this.muteEntryMap.get("uuid").toString());
    }


    @Override
    public String getTarget() {
        return this.muteEntryMap.get("name").toString();
    }


    /**
     * Gets the creation Date
     *
     * @return creation Date
     */
    @Override
    public Date getCreated() {
        // Date is mutable, so a copy is returned to keep callers from changing the stored instant.
        return this.created == null ? null : (Date)this.created.clone();
    }

    /**
     * Gets the expired Date
     *
     * @return expired Date or always null if the mute is forever
     */
    @Override
    public Date getExpired() {
        return this.expired == null ? null : (Date)this.expired.clone();
    }

    /**
     * Get the source of the mute entry
     *
     * @return the source of the mute entry
     */
    @Override
    public String getSource() {
        return this.source;
    }

    /**
     * Get the reason of the mute entry
     *
     * @return the reason of the mute entry
     */
    @Override
    public String getReason() {
        return this.reason;
    }
}
