/*
 * Kicks an online player with an optional reason. The kick is recorded through the ban handler,
 * announced to holders of the command permission and then carried out with the handler's formatted
 * kick screen.
 */
package me.welberio.development.advancedbansystem.command.commands;

import me.welberio.development.advancedbansystem.Core;
import me.welberio.development.advancedbansystem.handlers.ban.KickType;
import me.welberio.development.advancedbansystem.utils.string.MessageHandler;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class KickCommand implements CommandExecutor {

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
        // Each argument after the name is followed by a space, and the trailing space is removed
        // by trim() below. Without extra arguments the configured default reason is used.
        StringBuilder reason = new StringBuilder(MessageHandler.getMessage("commands.kick.defaultreason"));
        if(args.length >= 2) {
            reason = new StringBuilder();
            for (int i = 1; i < args.length; i++) {
                reason.append(args[i]).append(" ");
            }
        }
        // & colour codes are translated once here, and the result is reused for the record, the
        // broadcast and the kick screen.
        String reasonString = ChatColor.translateAlternateColorCodes('&', reason.toString().trim());
        Player target = Bukkit.getPlayerExact(args[0]);
        if (target == null) {
            sender.sendMessage(Core.getPrefix() + MessageHandler.getMessage("general.player.isOffline", args[0]));
            return true;
        }
        // Bypass is read from the online target's own permissions and is enforced only against
        // player senders, so the console can still kick.
        if (target.hasPermission("advancedbansystem.bypass") && sender instanceof Player) {
            sender.sendMessage(Core.getPrefix() + MessageHandler.getMessage("general.player.hasBypass", target.getName()));
            return true;
        }

        // Recording and broadcasting come before kickPlayer, while the target is still online and
        // its name is at hand.
        Core.getInstance().getBanHandler().kick(target.getName(), reasonString, sender.getName(), Core.getInstance().getServer().getServerName());
        Core.broadcast(Core.getPrefix() + MessageHandler.getMessage("commands.kick.broadcast", sender.getName(), target.getName(),
                ChatColor.translateAlternateColorCodes('&', reasonString) ), command.getPermission());
        target.kickPlayer(Core.getInstance().getBanHandler().getKickMessage(KickType.KICK, reasonString, null, sender.getName()));

        return true;
    }

}
