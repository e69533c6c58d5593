// Stand-in for the Bukkit server API: a loaded plugin.
package org.bukkit.plugin;

/**
 * A plugin; it owns listeners and scheduled tasks.
 */
public interface Plugin {
}
