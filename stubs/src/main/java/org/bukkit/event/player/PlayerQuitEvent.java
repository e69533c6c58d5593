// Stand-in for the Bukkit server API: fired when a player is leaving.
package org.bukkit.event.player;

import org.bukkit.entity.Player;

/**
 * Fired when a player is leaving; it is still online while handlers run.
 */
public class PlayerQuitEvent {

    private final Player player;

    public PlayerQuitEvent(Player player) {
        this.player = player;
    }

    public Player getPlayer() {
        return player;
    }
}
