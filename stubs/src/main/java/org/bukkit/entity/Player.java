// Stand-in for the Bukkit server API: an online player.
package org.bukkit.entity;

import java.net.InetSocketAddress;

import org.bukkit.OfflinePlayer;
import org.bukkit.command.CommandSender;
import org.bukkit.plugin.Plugin;
import org.bukkit.potion.PotionEffect;

/**
 * A connected player.
 */
public interface Player extends HumanEntity, OfflinePlayer, CommandSender {

    @Override
    String getName();

    InetSocketAddress getAddress();

    /**
     * Disconnects the player with the message; the player quits.
     */
    void kickPlayer(String message);

    /**
     * Makes the other player visible to this one again.
     */
    void showPlayer(Plugin plugin, Player player);

    /**
     * The entity this player spectates, or null.
     */
    Entity getSpectatorTarget();

    void setSpectatorTarget(Entity entity);

    boolean addPotionEffect(PotionEffect effect, boolean force);

    void setSneaking(boolean sneak);
}
