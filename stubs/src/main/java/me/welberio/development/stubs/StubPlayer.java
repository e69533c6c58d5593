// Stand-in for the Bukkit server: an online player, whose visible effects go to the server output.
package me.welberio.development.stubs;

import java.net.InetSocketAddress;
import java.util.UUID;

import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.event.player.PlayerTeleportEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.plugin.Plugin;
import org.bukkit.potion.PotionEffect;

/**
 * One session of a player: a new object each time the player joins. Messages, kicks, teleports,
 * game-mode changes and opened inventories are printed while the player is online.
 */
final class StubPlayer extends StubOfflinePlayer implements Player {

    private final InetSocketAddress address;
    private volatile Location location;
    private volatile GameMode gameMode = GameMode.SURVIVAL;
    private volatile Entity spectatorTarget;
    private volatile boolean sneaking;
    private volatile StubInventory openInventory;

    StubPlayer(BukkitServer server, String name, UUID id, InetSocketAddress address, Location location) {
        super(server, name, id);
        this.address = address;
        this.location = location;
    }

    @Override
    public InetSocketAddress getAddress() {
        return address;
    }

    @Override
    public Server getServer() {
        return server;
    }

    /**
     * This session while it is the online one; isOnline follows from it.
     */
    @Override
    public Player getPlayer() {
        return server.getOnlinePlayer(id) == this ? this : null;
    }

    @Override
    public boolean hasPermission(String permission) {
        return server.hasPermission(name, permission);
    }

    @Override
    public void sendMessage(String message) {
        if (isOnline()) {
            server.print("[" + name + "] " + message);
        }
    }

    @Override
    public void kickPlayer(String message) {
        if (isOnline()) {
            server.print("[kick " + name + "] " + message);
            server.quit(this);
        }
    }

    @Override
    public Location getLocation() {
        return location;
    }

    @Override
    public World getWorld() {
        return server.getWorlds().get(0);
    }

    @Override
    public boolean teleport(Location destination) {
        if (!isOnline()) {
            return false;
        }
        location = destination;
        server.print("[teleport " + name + "] " + destination.getX() + " " + destination.getY() + " " + destination.getZ());
        return true;
    }

    @Override
    public boolean teleport(Location destination, PlayerTeleportEvent.TeleportCause cause) {
        return teleport(destination);
    }

    @Override
    public boolean teleport(Entity destination, PlayerTeleportEvent.TeleportCause cause) {
        return teleport(destination.getLocation());
    }

    @Override
    public GameMode getGameMode() {
        return gameMode;
    }

    /**
     * Leaving spectator mode also drops the spectator target.
     */
    @Override
    public void setGameMode(GameMode mode) {
        if (mode == gameMode) {
            return;
        }
        gameMode = mode;
        if (mode != GameMode.SPECTATOR) {
            spectatorTarget = null;
        }
        if (isOnline()) {
            server.print("[gamemode " + name + "] " + mode);
        }
    }

    @Override
    public Entity getSpectatorTarget() {
        return spectatorTarget;
    }

    @Override
    public void setSpectatorTarget(Entity entity) {
        spectatorTarget = entity;
    }

    @Override
    public void showPlayer(Plugin plugin, Player player) {
        // Players are never hidden here, so there is nothing to show again.
    }

    @Override
    public boolean addPotionEffect(PotionEffect effect, boolean force) {
        return true;
    }

    @Override
    public void setSneaking(boolean sneak) {
        sneaking = sneak;
    }

    boolean isSneaking() {
        return sneaking;
    }

    /**
     * Shows the inventory, closing the one open before (which fires its close event).
     *
     * @throws ClassCastException for an inventory not made by Bukkit.createInventory
     */
    @Override
    public void openInventory(Inventory inventory) {
        closeInventory();
        StubInventory opened = (StubInventory) inventory;
        openInventory = opened;
        server.print("[inventory " + name + "] " + opened.describe());
    }

    /**
     * The open inventory, or null.
     */
    StubInventory getOpenInventory() {
        return openInventory;
    }

    @Override
    public void closeInventory() {
        StubInventory closed = openInventory;
        if (closed != null) {
            openInventory = null;
            server.callEvent(new InventoryCloseEvent(closed));
        }
    }
}
