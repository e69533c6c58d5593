// Stand-in for the Bukkit server API: holds the causes of a teleport.
package org.bukkit.event.player;

/**
 * Only the teleport causes are used; the server fires no teleport event.
 */
public final class PlayerTeleportEvent {

    private PlayerTeleportEvent() {
    }

    /**
     * Why a player is teleported.
     */
    public enum TeleportCause {
        COMMAND
    }
}
