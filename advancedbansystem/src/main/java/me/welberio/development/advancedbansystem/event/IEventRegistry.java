/*
 * Declares the listener registration contract and supplies a shared logger for implementations to
 * report through.
 */
package me.welberio.development.advancedbansystem.event;

import java.util.logging.Logger;

import me.welberio.development.advancedbansystem.utils.logging.LoggerFactory;

import org.bukkit.event.Listener;
import org.jetbrains.annotations.NotNull;

/**
 * The Interface for all EventRegistry in this Plugin
 */
public interface IEventRegistry {

    /**
     * Each call asks LoggerFactory for the logger named IEventRegistry.
     */
    default Logger getLogger() {
        return LoggerFactory.getLogger("IEventRegistry");
    }
    void registerEvent(@NotNull Listener listener, boolean silent);

}
