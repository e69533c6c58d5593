/*
 * Teleports a named online player to the position of the player who runs the command and tells the
 * moved player about it.
 */
package me.welberio.development.advancedbansystem.command.commands;

import me.welberio.development.advancedbansystem.Core;
import me.welberio.development.advancedbansystem.utils.string.MessageHandler;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerTeleportEvent;

public class GethereCommand implements CommandExecutor {

    @Override
    public boolean onCommand(CommandSender sender, Command command, final String label, final String[] args) {

        // A console sender is rejected first because the destination is the sender's own location,
        // which needs a Player.
        if (!(sender instanceof Player)) {
            sender.sendMessage(Core.getPrefix() + MessageHandler.getMessage("general.noPlayer"));
            return true;
        }

        if (!Core.hasPermission(sender, command.getPermission())) {
            sender.sendMessage(Core.getPrefix() + MessageHandler.getMessage("general.noPermission"));
            return true;
        }

        if (args.length < 1) {
            sender.sendMessage(Core.getPrefix() + "§c" + command.getUsage().replace("<command>", label));
            return true;
        }

        Player target = Bukkit.getPlayerExact(args[0]);
        if (target == null) {
            sender.sendMessage(Core.getPrefix() + MessageHandler.getMessage("general.player.isOffline", args[0]));
            return true;
        }

        // The teleport cause COMMAND is passed to PlayerTeleportEvent listeners, so they can tell
        // this move apart from other teleports.
        target.teleport(((Player) sender).getLocation(), PlayerTeleportEvent.TeleportCause.COMMAND);
        // Only the target is notified, and the message gets the target's own name as its argument.
        target.sendMessage(Core.getPrefix() + MessageHandler.getMessage("commands.gethere.notify", target.getName()));

        return true;
    }

}
