/*
 * Read-only view of one ban: target, creation and expiry dates, source, reason.
 */
package me.welberio.development.advancedbansystem.handlers.ban;

import java.util.Date;

public interface IBanEntry {

    String getTarget();

    Date getCreated();

    Date getExpired();

    String getSource();

    String getReason();
}
