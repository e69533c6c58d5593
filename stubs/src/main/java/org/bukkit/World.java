// Stand-in for the Bukkit server API: a world.
package org.bukkit;

/**
 * A world of the server.
 */
public interface World {

    String getName();
}
