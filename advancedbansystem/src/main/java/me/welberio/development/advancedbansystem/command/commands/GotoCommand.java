/*
 * Teleports the player running the command to a named online player, after checking that the
 * sender is a player, has the permission and gave a name.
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

public class GotoCommand implements CommandExecutor {

    @Override
    public boolean onCommand(CommandSender sender, Command command, final String label, final String[] args) {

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

        String target = args[0];
        // The name must match an online player exactly. It is looked up again for the teleport
        // itself, with TeleportCause.COMMAND passed to listeners.
        if (Bukkit.getPlayerExact(target) == null) {
            sender.sendMessage(Core.getPrefix() + MessageHandler.getMessage("general.player.isOffline", target));
            return true;
        }

        ((Player) sender).teleport(Bukkit.getPlayerExact(target), PlayerTeleportEvent.TeleportCause.COMMAND);

        return true;
    }

}
