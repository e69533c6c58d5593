/*
 * Lifts a player ban. After the permission and argument checks, it strips colors from the given
 * name and stops if the ban handler has no player ban under that name. It builds a reason from the
 * remaining words, or uses the configured default, broadcasts the unban to holders of the command
 * permission, and then asks the ban handler to remove the ban.
 */
package me.welberio.development.advancedbansystem.command.commands;

import me.welberio.development.advancedbansystem.Core;
import me.welberio.development.advancedbansystem.handlers.ban.IBanHandler;
import me.welberio.development.advancedbansystem.utils.string.MessageHandler;

import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;

public class UnbanCommand implements CommandExecutor {

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        if (!Core.hasPermission(sender, command.getPermission())) {
            sender.sendMessage(Core.getPrefix() + MessageHandler.getMessage("general.noPermission"));
            return true;
        }
        if (args.length < 1){
            sender.sendMessage(Core.getPrefix() + "§c" + command.getUsage().replace("<command>", label));
            return true;
        }
        // Stripping colors first keeps the ban lookup, the broadcast and the handler call on the
        // plain name.
        args[0] = ChatColor.stripColor(args[0]);
        if (!Core.getInstance().getBanHandler().isBanned(IBanHandler.BanType.PLAYERS, args[0])){
            sender.sendMessage(Core.getPrefix() + MessageHandler.getMessage("commands.unban.player.isNotBanned", args[0]));
            return true;
        }
        // With only a name the configured default reason is used; with more words they are joined
        // by single spaces, e.g. "Steve appeal accepted" gives "appeal accepted".
        StringBuilder reason = new StringBuilder(MessageHandler.getMessage("commands.unban.defaultreason"));
        if (args.length >= 2){
            reason = new StringBuilder();
            for (int i=1;i < args.length;i++){
                reason.append(args[i]);
                if (i != (args.length - 1))
                    reason.append(" ");
            }
        }
        // The broadcast goes out before the handler call and uses the trimmed, color-translated
        // reason.
        Core.broadcast(Core.getPrefix() + MessageHandler.getMessage("commands.unban.broadcast", sender.getName(), args[0], ChatColor.translateAlternateColorCodes('&', reason.toString().trim())), command.getPermission());
        Core.getInstance().getBanHandler().unban(IBanHandler.BanType.PLAYERS, args[0], ChatColor.translateAlternateColorCodes('&', reason.toString()), sender.getName(), Core.getInstance().getServer().getServerName());
        return true;
    }
}
