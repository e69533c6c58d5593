/*
 * Handles two connection events. On join, an update check runs through AsyncCaller, and players
 * with the update permission are told when a newer release exists. On pre-login, the player ban is
 * checked by name and then the IP ban by address. An expired entry is removed on the spot,
 * announced as an unban by "System" to holders of the unban permission, and the login is allowed.
 * A live or permanent ban kicks with the entry's reason, expiry and source.
 */
package me.welberio.development.advancedbansystem.event.events;

import java.util.Date;

import me.welberio.development.advancedbansystem.Core;
import me.welberio.development.advancedbansystem.handlers.ban.BanEntry;
import me.welberio.development.advancedbansystem.handlers.ban.IBanHandler;
import me.welberio.development.advancedbansystem.handlers.ban.KickType;
import me.welberio.development.advancedbansystem.utils.async.AsyncCaller;
import me.welberio.development.advancedbansystem.utils.string.MessageHandler;

import org.bukkit.Bukkit;
import org.bukkit.OfflinePlayer;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.AsyncPlayerPreLoginEvent;
import org.bukkit.event.player.PlayerJoinEvent;

public class LoginEvents implements Listener {

    @EventHandler
    public void onJoin(PlayerJoinEvent event) {
        AsyncCaller.call(() -> {
            // The update check runs again on every join, before the permission test.
            Core.getInstance().getUpdater().onCheck(Core.getInstance().getDescription().getVersion());

            if (Core.hasPermission(event.getPlayer(), "advancedbansystem.update.receive")) {
                if (Core.getInstance().getUpdater().hasUpdate()) {
                    event.getPlayer().sendMessage(Core.getPrefix() + "§aThere is a new Update for §cAdvancedBanSystem");
                    event.getPlayer().sendMessage(Core.getPrefix() + "§aDownload it here: §6https://www.spigotmc.org/resources/advancedbansystem.96751/");
                }
            }
        });
    }

    @EventHandler
    public void onPreLogin(AsyncPlayerPreLoginEvent event) {
        // The name used for the ban lookup is resolved from the UUID carried by the event.
        OfflinePlayer player = Bukkit.getOfflinePlayer(event.getUniqueId());
        String hostAddress = event.getAddress().getHostAddress();

        // A player ban is checked first and, unless it has expired, returns before any IP ban is
        // looked at.
        if (Core.getInstance().getBanHandler().isBanned(IBanHandler.BanType.PLAYERS, player.getName())) {
            BanEntry banEntry =
                    Core.getInstance().getBanHandler().getEntry(IBanHandler.BanType.PLAYERS, player.getName());
            Date expires = banEntry.getExpired();

            // A null expiry falls to the else branch, so a permanent player ban always kicks.
            if (expires != null && System.currentTimeMillis() >= expires.getTime()) {
                // An expired ban lets the login through, removes the entry and announces the
                // unban as "System". The IP ban check below still runs.
                event.setLoginResult(AsyncPlayerPreLoginEvent.Result.ALLOWED);
                String reason = MessageHandler.getMessage("commands.unban.system.unbanreason");

                Core.getInstance().getBanHandler().unban(IBanHandler.BanType.PLAYERS, player.getName(), reason,
                        "System", Core.getInstance().getServer().getServerName());

                Core.broadcast(Core.getPrefix() + MessageHandler.getMessage("commands.unban.broadcast",
                                "System", player.getName(), reason),
                        Core.getInstance().getCommandRegistry().getPermissionFor("unban"));
            } else {
                // The kick message is always built as TIMEBAN, with a null expiry passed for
                // permanent bans.
                event.setKickMessage(Core.getInstance().getBanHandler().getKickMessage(KickType.TIMEBAN,
                        banEntry.getReason(), expires, banEntry.getSource()));
                event.setLoginResult(AsyncPlayerPreLoginEvent.Result.KICK_BANNED);

                return;
            }
        }

        // Reached when no player ban holds. The lookup uses the textual address of the
        // connection.
        if (Core.getInstance().getBanHandler().isBanned(IBanHandler.BanType.IP, hostAddress)) {
            BanEntry banEntry =
                    Core.getInstance().getBanHandler().getEntry(IBanHandler.BanType.IP, hostAddress);
            Date expires = banEntry.getExpired();

            // As with the player ban, a null expiry keeps the IP ban in force.
            if (expires != null) {
                if (System.currentTimeMillis() >= expires.getTime()) {
                    event.setLoginResult(AsyncPlayerPreLoginEvent.Result.ALLOWED);
                    String reason = MessageHandler.getMessage("commands.unbanip.system.unbanreason");

                    Core.getInstance().getBanHandler().unban(IBanHandler.BanType.IP, hostAddress, reason,
                            "System", Core.getInstance().getServer().getServerName());

                    // The unbanip broadcast is filled with the joining player's name as its second
                    // argument, not the address.
                    Core.broadcast(Core.getPrefix() + MessageHandler.getMessage("commands.unbanip.broadcast",
                                    "System", player.getName(), reason),
                            Core.getInstance().getCommandRegistry().getPermissionFor("unban"));

                    // Returning leaves the login result as ALLOWED.
                    return;
                }
            }

            // Reached for a permanent or unexpired IP ban.
            event.setKickMessage(Core.getInstance().getBanHandler().getKickMessage(KickType.TIMEBAN,
                    banEntry.getReason(), expires, banEntry.getSource()));
            event.setLoginResult(AsyncPlayerPreLoginEvent.Result.KICK_BANNED);
        }
    }
}
