// Stand-in for the Bukkit server API: the server's plugin and event registry.
package org.bukkit.plugin;

import org.bukkit.event.Listener;

/**
 * Registers listeners and knows which plugins are enabled.
 */
public interface PluginManager {

    /**
     * Registers every public {@code @EventHandler} method of the listener.
     */
    void registerEvents(Listener listener, Plugin plugin);

    boolean isPluginEnabled(String name);
}
