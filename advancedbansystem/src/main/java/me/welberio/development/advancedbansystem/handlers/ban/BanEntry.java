/*
 * Turns one ban record, a map read from the ban files, into typed values. The constructor parses
 * both dates with the same "yyyy-MM-dd HH:mm:ss Z" layout the handler writes and copies out source
 * and reason. It keeps the map for the target and UUID lookups, whose key depends on whether the
 * entry came from the player list or the IP list.
 */
package me.welberio.development.advancedbansystem.handlers.ban;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;
import java.util.UUID;
import java.util.logging.Level;

import me.welberio.development.advancedbansystem.utils.logging.LoggerFactory;

public final class BanEntry implements IBanEntry {
    private final Map<String, Object> banEntryMap;
    private final String source;
    private final String reason;
    private IBanHandler.BanType type;
    private Date created;
    private Date expired;

    public BanEntry(IBanHandler.BanType type, Map<String, Object> banEntryMap) {
        this.type = type;
        this.banEntryMap = banEntryMap;
        try {
            // An unreadable creation stamp falls back, without logging, to the time this object is
            // built.
            created = getDefaultDateFormat().parse(banEntryMap.get("created").toString());
        } catch (ParseException e) {
            created = new Date(System.currentTimeMillis());
        }
        try {
            // The literal "forever" marks a permanent ban and becomes a null expiry; any other
            // value must match the layout.
            expired = banEntryMap.get("expires").equals("forever") ? null : getDefaultDateFormat().parse(banEntryMap.get("expires").toString());
        } catch (ParseException e) {
            // A bad expiry is logged and then reads as permanent, since null is also what
            // permanent means here.
            expired = null;
            LoggerFactory.getLogger(BanEntry.class).log(Level.SEVERE, "There is an error parsing the expired Date for an BanEntry", e);
        }
        source = this.banEntryMap.get("source").toString();
        reason = this.banEntryMap.get("reason").toString();
    }

    /**
     * A new formatter on each call, as SimpleDateFormat keeps mutable state while parsing.
     */
    private SimpleDateFormat getDefaultDateFormat() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss Z");
    }

    public UUID getUUID() {
        // Only player entries carry a "uuid" key, so IP entries give null.
        return type == IBanHandler.BanType.PLAYERS ? UUID.fromString(banEntryMap.get("uuid").toString()) : null;
    }

    @Override
    public String getTarget() {
        // Player entries are keyed by "name" and IP entries by "ip", matching what
        // BanHandler.addBan stores.
        return type == IBanHandler.BanType.PLAYERS ? banEntryMap.get("name").toString() : banEntryMap.get("ip").toString();
    }

    @Override
    public Date getCreated() {
        // Returns a copy, so callers cannot change the stored Date.
        return created == null ? null : (Date) created.clone();
    }

    @Override
    public Date getExpired() {
        return expired == null ? null : (Date) expired.clone();
    }

    @Override
    public String getSource() {
        return source;
    }

    @Override
    public String getReason() {
        return reason;
    }
}
