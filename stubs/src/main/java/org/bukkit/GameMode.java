// Stand-in for the Bukkit server API: a player's game mode.
package org.bukkit;

/**
 * The game modes that the plugin switches between.
 */
public enum GameMode {
    SURVIVAL,
    SPECTATOR
}
