// Stand-in for the Bukkit server API: a class holding event handlers.
package org.bukkit.event;

/**
 * Holds {@link EventHandler} methods.
 */
public interface Listener {
}
