package me.welberio.development.advancedbansystem.handlers.warn;

import java.util.Date;

/**
 * Defines request features to a warns entry
 */
public interface IWarnEntry {

    /**
     * Get the target id of the warn
     * @return warn id
     */
    int getWarnId();

    /**
     * The targeted name neither IP nor UUID
     * @return name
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
     * Get the source of the warn entry
     * @return the source of the warn entry
     */
    String getSource();

    /**
     * Get the reason of the warn entry
     * @return the reason of the warn entry
     */
    String getReason();
}
