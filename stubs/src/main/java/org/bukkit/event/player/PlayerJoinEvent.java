// Stand-in for the Bukkit server API: fired when a player has joined.
package org.bukkit.event.player;

import org.bukkit.entity.Player;

/**
 * Fired when a player has joined.
 */
public class PlayerJoinEvent {

    private final Player player;

    public PlayerJoinEvent(Player player) {
        this.player = player;
    }

    public Player getPlayer() {
        return player;
    }
}
