// Stand-in for the Bukkit server: a player known to the server who is not online.
package me.welberio.development.stubs;

import java.util.UUID;

import org.bukkit.OfflinePlayer;
import org.bukkit.entity.Player;

/**
 * A name and UUID; online state and history come from the server. {@link StubPlayer} builds on it.
 */
class StubOfflinePlayer implements OfflinePlayer {

    final BukkitServer server;
    final String name;
    final UUID id;

    StubOfflinePlayer(BukkitServer server, String name, UUID id) {
        this.server = server;
        this.name = name;
        this.id = id;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public UUID getUniqueId() {
        return id;
    }

    @Override
    public boolean isOnline() {
        return getPlayer() != null;
    }

    @Override
    public Player getPlayer() {
        return server.getOnlinePlayer(id);
    }

    @Override
    public boolean hasPlayedBefore() {
        return server.hasPlayedBefore(id);
    }
}
