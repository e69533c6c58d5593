/*
 * Lifts an IP ban on command. It checks the sender's permission, the argument count, the address
 * format and that the address is currently IP-banned. It then builds a reason, announces the unban
 * to holders of the command's permission and removes the entry through the ban handler. Every
 * failed check messages the sender and returns true, so Bukkit never prints the usage on its own.
 */
package me.welberio.development.advancedbansystem.command.commands;

import me.welberio.development.advancedbansystem.Core;
import me.welberio.development.advancedbansystem.handlers.ban.IBanHandler;
import me.welberio.development.advancedbansystem.utils.string.MessageHandler;
import me.welberio.development.advancedbansystem.utils.string.StringUtils;

import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;

public class UnbanIPCommand implements CommandExecutor {

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        if (!Core.hasPermission(sender, command.getPermission())) {
            sender.sendMessage(Core.getPrefix() +
                    MessageHandler.getMessage("general.noPermission"));
            return true;
        }

        if (args.length < 1) {
            sender.sendMessage(Core.getPrefix()
                    + "§c" + command.getUsage().replace("<command>", label));
            return true;
        }

        // Colour codes are stripped first, so the validity check, the ban lookup and every later
        // use see the plain address.
        args[0] = ChatColor.stripColor(args[0]);

        if (!StringUtils.isValidIP(args[0])) {
            sender.sendMessage(Core.getPrefix() + MessageHandler.getMessage("commands.unbanip.ip.isNotValid", args[0]));
            return true;
        }

        if (!Core.getInstance().getBanHandler().isBanned(IBanHandler.BanType.IP, args[0])) {
            sender.sendMessage(Core.getPrefix() + MessageHandler.getMessage("commands.unbanip.player.isNotBanned", args[0]));
            return true;
        }

        // With only the address given, the configured default reason is used.
        StringBuilder reason = new StringBuilder(MessageHandler.getMessage("commands.unbanip.defaultreason"));

        if (args.length >= 2) {
            reason = new StringBuilder();
            for (int i = 1; i < args.length; i++) {
                reason.append(args[i]);
                if (i != args.length - 1) {
                    reason.append(" ");
                }
            }
        }

        // The announcement uses the trimmed reason with & colour codes translated, and it goes out
        // before the ban entry is removed.
        Core.broadcast(Core.getPrefix() + MessageHandler.getMessage("commands.unbanip.broadcast",
                sender.getName(),
                args[0],
                ChatColor.translateAlternateColorCodes('&', reason.toString().trim())),
                command.getPermission());

        // The stored reason is colour-translated but not trimmed, unlike the broadcast text.
        Core.getInstance().getBanHandler().unban(IBanHandler.BanType.IP, args[0], ChatColor.translateAlternateColorCodes('&', reason.toString()),
                sender.getName(), Core.getInstance().getServer().getServerName());

        return true;
    }
}
