// Stand-in for the Bukkit server API: something that exists in a world.
package org.bukkit.entity;

import java.util.UUID;

import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.event.player.PlayerTeleportEvent;

/**
 * An entity with a place in a world.
 */
public interface Entity {

    UUID getUniqueId();

    Location getLocation();

    World getWorld();

    boolean teleport(Location location);

    boolean teleport(Location location, PlayerTeleportEvent.TeleportCause cause);

    /**
     * Moves this entity to where the other one is.
     */
    boolean teleport(Entity destination, PlayerTeleportEvent.TeleportCause cause);
}
