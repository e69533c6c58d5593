// Stand-in for the Bukkit server API: a player who may or may not be online.
package org.bukkit;

import java.util.UUID;

import org.bukkit.entity.Player;

/**
 * A player known by name and UUID, online or not.
 */
public interface OfflinePlayer {

    String getName();

    UUID getUniqueId();

    boolean isOnline();

    /**
     * The online player, or null when offline.
     */
    Player getPlayer();

    /**
     * Whether this player has joined this server before.
     */
    boolean hasPlayedBefore();
}
