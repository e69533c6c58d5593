/*
 * Handles the IP ban command on a Bukkit server. It checks the permission, the argument count and
 * the address, then stores a permanent IP ban, kicks matching online players and announces the
 * ban. Each check that fails sends a message and returns, so nothing is stored unless every check
 * passes. Every branch returns true, so Bukkit never prints its own usage text on top of these
 * messages.
 */
package me.welberio.development.advancedbansystem.command.commands;

import me.welberio.development.advancedbansystem.Core;
import me.welberio.development.advancedbansystem.handlers.ban.IBanHandler;
import me.welberio.development.advancedbansystem.handlers.ban.KickType;
import me.welberio.development.advancedbansystem.utils.string.MessageHandler;
import me.welberio.development.advancedbansystem.utils.string.StringUtils;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class BanIPCommand implements CommandExecutor {

    @Override
    public boolean onCommand(CommandSender sender, Command command, final String label, final String[] args) {
        // The node is read from the command's registration, so the same permission gates the
        // command and limits who receives the broadcast at the end.
        if (!Core.hasPermission(sender, command.getPermission())) {
            sender.sendMessage(Core.getPrefix() + MessageHandler.getMessage("general.noPermission"));
            return true;
        }
        if (args.length < 1) {
            // The registered usage has <command> replaced by the alias actually typed, so a player
            // who typed the label banip sees /banip in the hint.
            sender.sendMessage(Core.getPrefix() + "§c" + command.getUsage().replace("<command>", label));
            return true;
        }
        // Colour codes are stripped before the address is validated.
        args[0] = ChatColor.stripColor(args[0]);
        String target = args[0];
        // Invalid addresses are rejected before anything is stored or anyone is kicked.
        if (!StringUtils.isValidIP(target)) {
            sender.sendMessage(Core.getPrefix() + MessageHandler.getMessage("commands.banip.ip.isNotValid", args[0]));
            return true;
        }
        // An address that is already banned is not banned twice.
        if (Core.getInstance().getBanHandler().isBanned(IBanHandler.BanType.IP, target)) {
            sender.sendMessage(Core.getPrefix() + MessageHandler.getMessage("commands.banip.ip.isBanned", target));
            return true;
        }
        StringBuilder reason = new StringBuilder(MessageHandler.getMessage("commands.banip.defaultreason"));
        if(args.length >= 2) {
            reason = new StringBuilder();
            for (int i = 1; i < args.length; i++) {
                reason.append(args[i]);
                if (i != args.length - 1) reason.append(" ");
            }
        }
        // Null expiry makes the IP ban permanent, as for player bans.
        Core.getInstance().getBanHandler().addBan(IBanHandler.BanType.IP, target,
                ChatColor.translateAlternateColorCodes('&', reason.toString().trim()),
                null, sender.getName(), Core.getInstance().getServer().getServerName());

        // A player is kicked only when the text from getHostAddress equals the typed target
        // exactly. No bypass permission is checked here.
        for (Player player : Bukkit.getOnlinePlayers()) {
            if (player.getAddress().getAddress().getHostAddress().equals(target)) {
                player.kickPlayer(Core.getInstance().getBanHandler().getKickMessage(KickType.BAN, ChatColor.translateAlternateColorCodes('&', reason.toString().trim()), null, sender.getName()));
            }
        }
        // The reason is translated and trimmed in the same way as for the stored ban and the kick,
        // so all three show the same text.
        Core.broadcast(Core.getPrefix() + MessageHandler.getMessage("commands.banip.broadcast", sender.getName(), target,
                ChatColor.translateAlternateColorCodes('&', reason.toString().trim())), command.getPermission());

        return true;
    }

}
