package me.welberio.development.advancedbansystem.handlers.warn;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;
import java.util.UUID;
import java.util.logging.Level;

import me.welberio.development.advancedbansystem.handlers.mute.MuteEntry;
import me.welberio.development.advancedbansystem.utils.logging.LoggerFactory;

/**
 * Represents a single warn entry
 */
public class WarnEntry implements IWarnEntry {
    private final Map<String, Object> warnEntryMap;
    private final String source;
    private final String reason;
    private final int warnId;
    private Date created;
    private Date expired;

    /**
     * Besides "created", "expires", "source" and "reason", the map must hold "warnId". A missing
     * key fails on toString of null. Unparseable dates fall back as in the mute entry: the current
     * time for creation, and null (never expiring) for expiry.
     */
    public WarnEntry(Map<String, Object> warnEntryMap) {
        this.warnEntryMap = warnEntryMap;
        try {
            this.created = this.getDefaultDateFormat().parse(warnEntryMap.get("created").toString());
        } catch (ParseException e) {
            this.created = new Date(System.currentTimeMillis());
        }
        try {
            // The literal "forever" marks a warn that never expires and maps to a null expiry.
            this.expired = warnEntryMap.get("expires").equals("forever") ? null : this.getDefaultDateFormat().parse(warnEntryMap.get("expires").toString());
        } catch (ParseException e) {
            this.expired = null;
            LoggerFactory.getLogger(MuteEntry.class).log(Level.SEVERE,"There is an error parsing the expired Date for an WarnEntry",e);
        }
        this.source = this.warnEntryMap.get("source").toString();
        this.reason = this.warnEntryMap.get("reason").toString();
        // Parsing the text form accepts both a JSON number such as 3 and a numeric string such as
        // "3". Text like "3.0" throws NumberFormatException.
        this.warnId = Integer.parseInt(this.warnEntryMap.get("warnId").toString());
    }

    /**
     * Sets the default Format to search for the Entry date and setting it for save
     * @return DateFormat
     */
    private SimpleDateFormat getDefaultDateFormat() {
        // Must stay identical to IWarnHandler's default pattern, which is used to write these
        // dates.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss Z");
    }

    /**
     * Get the uuid from the user
     * @return users UUID
     */
    public UUID getUUID() {
        // Throws if "uuid" is missing or not a well-formed UUID string.
        return UUID.fromString(this.warnEntryMap.get("uuid").toString());
    }


    @Override
    public String getTarget() {
        return this.warnEntryMap.get("name").toString();
    }


    /**
     * Gets the creation Date
     *
     * @return creation Date
     */
    @Override
    public Date getCreated() {
        // Returns a copy because Date is mutable, so callers cannot alter the stored creation
        // time.
        return this.created == null ? null : (Date)this.created.clone();
    }

    /**
     * Gets the expired Date
     *
     * @return expired Date or always null if the warn is forever
     */
    @Override
    public Date getExpired() {
        return this.expired == null ? null : (Date)this.expired.clone();
    }

    /**
     * Get the source of the warn entry
     *
     * @return the source of the warn entry
     */
    @Override
    public String getSource() {
        return this.source;
    }

    /**
     * Get the reason of the warn entry
     *
     * @return the reason of the warn entry
     */
    @Override
    public String getReason() {
        return this.reason;
    }

    /**
     * Get the target id of the warn
     *
     * @return warn id
     */
    @Override
    public int getWarnId() {
        return this.warnId;
    }
}
