// Stand-in for the Bukkit server API: the server that the plugin runs in.
package org.bukkit;

import java.util.Collection;
import java.util.List;
import java.util.UUID;

import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.ServicesManager;
import org.bukkit.scheduler.BukkitScheduler;

/**
 * The running server; {@link Bukkit} forwards its static calls here.
 */
public interface Server {

    String getServerName();

    ServicesManager getServicesManager();

    /**
     * The online player with exactly this name, ignoring case, or null.
     */
    Player getPlayerExact(String name);

    /**
     * The online player with exactly this name, else the one whose name starts with it, or null.
     */
    Player getPlayer(String name);

    OfflinePlayer getOfflinePlayer(String name);

    OfflinePlayer getOfflinePlayer(UUID id);

    Collection<? extends Player> getOnlinePlayers();

    CommandSender getConsoleSender();

    PluginManager getPluginManager();

    List<World> getWorlds();

    BukkitScheduler getScheduler();

    Inventory createInventory(InventoryHolder holder, int size, String title);
}
