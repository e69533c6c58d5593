// Stand-in for the Bukkit server API: a player sends a chat message.
package org.bukkit.event.player;

import org.bukkit.entity.Player;

/**
 * Fired when a player chats; when cancelled the message is not shown.
 */
public class AsyncPlayerChatEvent {

    private final Player player;
    private boolean cancelled;

    public AsyncPlayerChatEvent(Player player) {
        this.player = player;
    }

    public Player getPlayer() {
        return player;
    }

    public boolean isCancelled() {
        return cancelled;
    }

    public void setCancelled(boolean cancelled) {
        this.cancelled = cancelled;
    }
}
