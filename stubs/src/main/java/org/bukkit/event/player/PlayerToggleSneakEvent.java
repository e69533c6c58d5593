// Stand-in for the Bukkit server API: fired when a player starts or stops sneaking.
package org.bukkit.event.player;

import org.bukkit.entity.Player;

/**
 * Fired when a player starts or stops sneaking.
 */
public class PlayerToggleSneakEvent {

    private final Player player;

    public PlayerToggleSneakEvent(Player player) {
        this.player = player;
    }

    public Player getPlayer() {
        return player;
    }
}
