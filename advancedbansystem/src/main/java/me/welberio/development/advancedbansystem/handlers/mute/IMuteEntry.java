package me.welberio.development.advancedbansystem.handlers.mute;

import java.util.Date;

/**
 * Defines request features to a mutes entry
 */
public interface IMuteEntry {
    /**
     * The targeted UUID name
     * @return username
     */
    String getTarget();

    /**
     * Gets the creation Date
     * @return creation Date
     */
    Date getCreated();

    /**
     * Gets the expired Date
     * @return expired Date or null
     */
    Date getExpired();

    /**
     * Get the source of the mute entry
     * @return the source of the mute entry
     */
    String getSource();
    /**
     * Get the reason of the mute entry
     * @return the reason of the mute entry
     */
    String getReason();

}
