// Stand-in for the Bukkit server API: a player is about to run a command.
package org.bukkit.event.player;

import org.bukkit.entity.Player;

/**
 * Fired before a command typed by a player runs; when cancelled it does not run.
 */
public class PlayerCommandPreprocessEvent {

    private final Player player;
    private final String message;
    private boolean cancelled;

    /**
     * @param message the typed line, starting with "/"
     */
    public PlayerCommandPreprocessEvent(Player player, String message) {
        this.player = player;
        this.message = message;
    }

    public Player getPlayer() {
        return player;
    }

    public String getMessage() {
        return message;
    }

    public boolean isCancelled() {
        return cancelled;
    }

    public void setCancelled(boolean cancelled) {
        this.cancelled = cancelled;
    }
}
