/*
 * Enforces bans and mutes on a BungeeCord proxy and tells permitted players about plugin updates
 * when they connect to a server. At login the player-name ban is checked first and the IP ban
 * second. A timed ban whose expiry has passed is lifted and broadcast instead of enforced. At chat
 * a muted player's message is cancelled unless the mute has expired or the message is an exempt
 * command. All ban and mute state is read and changed through the handlers held by the BungeeCore
 * instance.
 */
package me.welberio.development.advancedbansystem.bungeecord.events;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.SocketAddress;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Map;

import me.welberio.development.advancedbansystem.bungeecord.BungeeCore;
import me.welberio.development.advancedbansystem.handlers.ban.BanEntry;
import me.welberio.development.advancedbansystem.handlers.ban.IBanHandler;
import me.welberio.development.advancedbansystem.handlers.ban.KickType;
import me.welberio.development.advancedbansystem.handlers.mute.MuteEntry;
import me.welberio.development.advancedbansystem.utils.string.MessageHandler;

import net.md_5.bungee.api.ChatColor;
import net.md_5.bungee.api.connection.ProxiedPlayer;
import net.md_5.bungee.api.event.ChatEvent;
import net.md_5.bungee.api.event.LoginEvent;
import net.md_5.bungee.api.event.ServerConnectEvent;
import net.md_5.bungee.api.plugin.Command;
import net.md_5.bungee.api.plugin.Listener;
import net.md_5.bungee.event.EventHandler;

public class LoginAndChatEvents implements Listener {

  @EventHandler
  public void onServerConnect(ServerConnectEvent event) {
    // This runs on every server connect, including switches between servers, and onCheck is called
    // with the plugin version before hasUpdate is read.
    if (BungeeCore.hasPermission(event.getPlayer(), "advancedbansystem.update.receive")) {
      BungeeCore.getInstance().getUpdater().onCheck(BungeeCore.getInstance().getDescription().getVersion());
      if (BungeeCore.getInstance().getUpdater().hasUpdate()) {
        event.getPlayer().sendMessage(BungeeCore.getPrefix() + "§aThere is a new Update for §cAdvancedBanSystem");
        event.getPlayer().sendMessage(BungeeCore.getPrefix() + "§aDownload it here: §6https://www.spigotmc.org/resources/advancedbansystem.96751/");
      }
    }
  }


  @EventHandler
  public void onLogin(LoginEvent event) {
    // The address is resolved once and reused for both the IP ban lookup and the IP unban.
    String hostAddress = hostAddressOf(event.getConnection().getSocketAddress());
    if (BungeeCore.getInstance().getBanHandler().isBanned(IBanHandler.BanType.PLAYERS, event.getConnection().getName())) {
      BanEntry banEntry = BungeeCore.getInstance().getBanHandler().getEntry(IBanHandler.BanType.PLAYERS, event.getConnection().getName());
      // A null expiry means the ban has no end, so it always cancels the login.
      Date expires = banEntry.getExpired();
      if (expires != null && System.currentTimeMillis() >= expires.getTime()) {
        BungeeCore.getInstance().getBanHandler().unban(IBanHandler.BanType.PLAYERS, event.getConnection().getName(), "Timeban ended", "SYSTEM", BungeeCore.getInstance().getProxy().getName());
        // Only holders of the gunban permission receive this broadcast.
        BungeeCore.broadcast(BungeeCore.getPrefix() + MessageHandler.getMessage("commands.gunban.broadcast", "System", event.getConnection().getName(), MessageHandler.getMessage("commands.gunban.defaultreason")), "advancedbansystem.commands.gunban");
        // The IP ban check below still runs for this login.
      } else {
        event.setCancelReason(BungeeCore.getInstance().getBanHandler().getKickMessage(KickType.TIMEBAN, banEntry.getReason(), expires, banEntry.getSource()));
        event.setCancelled(true);
      }
    }
    // This check runs even when the name ban has already cancelled the event. If both bans apply,
    // the IP ban's reason overwrites the earlier one.
    if (BungeeCore.getInstance().getBanHandler().isBanned(IBanHandler.BanType.IP, hostAddress)) {
      BanEntry banEntry = BungeeCore.getInstance().getBanHandler().getEntry(IBanHandler.BanType.IP, hostAddress);
      Date expires = banEntry.getExpired();
      if (expires != null && System.currentTimeMillis() >= expires.getTime()) {
        BungeeCore.getInstance().getBanHandler().unban(IBanHandler.BanType.IP, hostAddress, "Timeban ended", "SYSTEM", BungeeCore.getInstance().getProxy().getName());
        BungeeCore.broadcast(BungeeCore.getPrefix() + MessageHandler.getMessage("commands.gunbanip.broadcast", "System", hostAddress, MessageHandler.getMessage("commands.gunbanip.defaultreason")), "advancedbansystem.commands.gunbanip");
        // Returning here leaves any cancellation set by the name ban in place, so the login is
        // still refused.
        return;
      }
      event.setCancelReason(BungeeCore.getInstance().getBanHandler().getKickMessage(KickType.TIMEBAN, banEntry.getReason(), expires, banEntry.getSource()));
      event.setCancelled(true);
    }
  }

  private static String hostAddressOf(SocketAddress address) {
    if (address instanceof InetSocketAddress) {
      InetSocketAddress inetAddress = (InetSocketAddress) address;
      InetAddress ip = inetAddress.getAddress();
      return ip != null ? ip.getHostAddress() : inetAddress.getHostString();
    }
    return String.valueOf(address);
  }

  @EventHandler
  public void onChat(ChatEvent event) {
    // This cast assumes the chat sender is always a ProxiedPlayer.
    ProxiedPlayer player = (ProxiedPlayer) event.getSender();
    if (BungeeCore.getInstance().getMuteHandler().isMuted(player.getName())) {
      MuteEntry entry = BungeeCore.getInstance().getMuteHandler().getEntry(player.getName());
      Date expires = entry.getExpired();
      // An expired mute is lifted on the first chat attempt, and that message passes through
      // uncancelled.
      if (expires != null && System.currentTimeMillis() >= expires.getTime()) {
        player.sendMessage(BungeeCore.getPrefix() + MessageHandler.getMessage("commands.gunmute.player.unmuted", "System"));
        BungeeCore.getInstance().getMuteHandler().unmute(player.getName(), "Unmuted by SYSTEM", "SYSTEM", BungeeCore.getInstance().getProxy().getName());
        BungeeCore.broadcast(BungeeCore.getPrefix() + MessageHandler.getMessage("commands.gunmute.broadcast", "System", player.getName(), MessageHandler.getMessage("commands.gunmute.defaultreason")), "advancedbansystem.commands.gunmute");
        return;
      }
      if (event.getMessage().startsWith("/")) {
        // Only the first word is kept and every slash is stripped, so "/msg Bob hi" gives "msg"
        // and "//tp" gives "tp".
        String command = event.getMessage().split(" ")[0].replaceAll("/", "");
        List<String> allowedCommands = BungeeCore.getInstance().getConfiguration().getStringList("chat.mute.allowedcommands");
        Collection<Map.Entry<String, Command>> availableCommands = BungeeCore.getInstance().getProxy().getPluginManager().getCommands();
        // A command the proxy does not have passes on to the server.
        if (availableCommands.stream().noneMatch(commandEntry -> commandEntry.getKey().equalsIgnoreCase(command))) {
          return;
        }
        // Commands on the allowed list pass only while chat.mute.blockbungeecommands is false.
        // Otherwise they are blocked like chat.
        if (allowedCommands.stream().anyMatch(command::equalsIgnoreCase) && !BungeeCore.getInstance().getConfiguration().getBoolean("chat.mute.blockbungeecommands")) {
          return;
        }
      }
      // Plain chat and blocked proxy commands reach this point. The reason's &-codes are turned
      // into colours before the info message is sent.
      player.sendMessage(BungeeCore.getInstance().getMuteHandler().getInfoMessage(ChatColor.translateAlternateColorCodes('&', entry.getReason().trim()), entry.getExpired(), entry.getSource()));
      event.setCancelled(true);
    }
  }
}
