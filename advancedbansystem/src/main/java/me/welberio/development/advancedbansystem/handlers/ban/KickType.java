/*
 * Kinds of removal; each selects its own notification and kick-message text.
 */
package me.welberio.development.advancedbansystem.handlers.ban;

public enum KickType {
    KICK, IPBANN, BAN, TIMEBAN;
}
