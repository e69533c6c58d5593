/*
 * Registers Bukkit listeners against the plugin instance held in base, logging each registration
 * only when the system.debug config flag is on and the call is not silent. registerAll wires up
 * the GUI menu, login and chat listeners.
 */
package me.welberio.development.advancedbansystem.event;

import me.welberio.development.advancedbansystem.Core;
import me.welberio.development.advancedbansystem.event.events.ChatEvents;
import me.welberio.development.advancedbansystem.event.events.LoginEvents;
import me.welberio.development.advancedbansystem.utils.itemgui.menu.GuiMenuListener;

import org.bukkit.Bukkit;
import org.bukkit.event.Listener;
import org.jetbrains.annotations.NotNull;

/**
 * The Implementation of {@link IEventRegistry}
 */
public class EventRegistry implements IEventRegistry {

    /**
     * The plugin instance that owns every listener registered here and supplies the debug flag.
     */
    protected final Core base;

    public EventRegistry(final Core base) {
        this.base = base;
    }

    @Override
    public void registerEvent(@NotNull Listener listener, boolean silent) {
        Bukkit.getPluginManager().registerEvents(listener, base);

        // Logs only when the call is not silent and debug is enabled.
        if (!silent && base.getConfig().getBoolean("system.debug")) {
            getLogger().info("Event(s) registered in class " + listener.getClass().getName());
        }
    }

    /**
     * The single-listener overload is silent, so it never logs.
     */
    public void registerEvent(@NotNull Listener listener) {
        registerEvent(listener, true);
    }

    /**
     * The varargs overload is never silent, so each listener is logged when debug is on.
     */
    public void registerEvents(@NotNull Listener... listeners) {
        for (Listener listener : listeners) {
            registerEvent(listener, false);
        }
    }

    public void registerAll() {
        registerEvent(new GuiMenuListener(), false);
        registerEvent(new LoginEvents(), false);
        registerEvent(new ChatEvents(), false);
    }
}
