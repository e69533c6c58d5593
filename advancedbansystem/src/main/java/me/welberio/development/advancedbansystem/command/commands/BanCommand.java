/*
 * Permanently bans a player by name, whether or not they are online, through the plugin's ban
 * handler. The name is colour-stripped and resolved to an online player first, with an offline
 * lookup as the fallback. The command then checks bypass and existing-ban status, joins the
 * remaining arguments into a reason, stores the ban, kicks the target if online and announces the
 * ban to holders of the command permission.
 */
package me.welberio.development.advancedbansystem.command.commands;

import me.welberio.development.advancedbansystem.Core;
import me.welberio.development.advancedbansystem.handlers.ban.IBanHandler;
import me.welberio.development.advancedbansystem.handlers.ban.KickType;
import me.welberio.development.advancedbansystem.utils.string.MessageHandler;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.OfflinePlayer;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

/**
 * The name-based Bukkit.getOfflinePlayer lookup used below is deprecated, and this annotation
 * silences that warning.
 */
@SuppressWarnings("deprecation")
public class BanCommand implements CommandExecutor {

    @Override
    public boolean onCommand(CommandSender sender, Command command, final String label, final String[] args) {
        if (!Core.hasPermission(sender, command.getPermission())) {
            sender.sendMessage(Core.getPrefix() + MessageHandler.getMessage("general.noPermission"));
            return true;
        }
        if (args.length < 1) {
            sender.sendMessage(Core.getPrefix() + "§c" + command.getUsage().replace("<command>", label));
            return true;
        }
        args[0] = ChatColor.stripColor(args[0]);
        // An exact online match is preferred, so the name casing of the connected player is used.
        // Otherwise an OfflinePlayer is built from the raw name.
        OfflinePlayer target = Bukkit.getPlayerExact(args[0]) != null ? Bukkit.getPlayerExact(args[0]) : Bukkit.getOfflinePlayer(args[0]);
        // Bypass applies only to player senders, so the console can still ban a player who holds
        // the bypass permission. The check goes by name and so also covers offline targets.
        if (sender instanceof Player && Core.hasPermission(target.getName(), "advancedbansystem.bypass")) {
            sender.sendMessage(Core.getPrefix() + MessageHandler.getMessage("general.player.hasBypass", target.getName()));
            return true;
        }
        String targetUsername = target == null ? args[0] : target.getName();
        if (Core.getInstance().getBanHandler().isBanned(IBanHandler.BanType.PLAYERS, targetUsername)) {
            sender.sendMessage(Core.getPrefix() + MessageHandler.getMessage("commands.ban.isBanned", targetUsername));
            return true;
        }
        // Arguments after the name are joined with single spaces, for example "Steve &cX-Ray use"
        // gives the reason "&cX-Ray use", which then gets its & colour codes translated. With only
        // a name, the configured default reason is used.
        StringBuilder reason = new StringBuilder(MessageHandler.getMessage("commands.ban.defaultreason"));
        if(args.length >= 2) {
            reason = new StringBuilder();
            for (int i = 1; i < args.length; i++) {
                reason.append(args[i]);
                if (i != args.length - 1) reason.append(" ");
            }
        }
        // A null expiry is stored, which the ban list shows as "never", so the ban is permanent.
        Core.getInstance().getBanHandler().addBan(IBanHandler.BanType.PLAYERS, targetUsername,
                ChatColor.translateAlternateColorCodes('&', reason.toString().trim()),
                null, sender.getName(), Core.getInstance().getServer().getServerName());

        // The kick happens after the ban is stored, so the target cannot rejoin in between.
        if (target != null && target.isOnline()) {
            target.getPlayer().kickPlayer(Core.getInstance().getBanHandler().getKickMessage(KickType.BAN, ChatColor.translateAlternateColorCodes('&', reason.toString().trim()), null, sender.getName()));
        }
        // This is only a warning and the ban is still kept, which lets a name be banned before it
        // ever joins.
        if (target == null || !target.hasPlayedBefore()) {
            sender.sendMessage(Core.getPrefix() + MessageHandler.getMessage("general.player.hasNotPlayedHere", targetUsername));
        }
        Core.broadcast(Core.getPrefix() + MessageHandler.getMessage("commands.ban.broadcast", sender.getName(), targetUsername,
                ChatColor.translateAlternateColorCodes('&', reason.toString().trim()) ), command.getPermission());

        return true;
    }

}
