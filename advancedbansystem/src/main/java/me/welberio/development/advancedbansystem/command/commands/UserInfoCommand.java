/*
 * Prints a block of details about an online player to the sender: name, UUID, connection address,
 * whether the player holds the bypass permission and whether the name is on the exemption list.
 * The permission and argument checks run first, and names with no online player are refused.
 */
package me.welberio.development.advancedbansystem.command.commands;

import me.welberio.development.advancedbansystem.Core;
import me.welberio.development.advancedbansystem.utils.string.MessageHandler;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class UserInfoCommand implements CommandExecutor {

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        if (!Core.hasPermission(sender, command.getPermission())) {
            sender.sendMessage(Core.getPrefix() + MessageHandler.getMessage("general.noPermission"));
            return true;
        }

        if (args.length < 1) {
            sender.sendMessage(Core.getPrefix()
                    + "§c" + command.getUsage().replace("<command>", label));
            return true;
        }

        // Only an online player whose name matches exactly is found; any other name gets the
        // offline message.
        Player target = Bukkit.getPlayerExact(args[0]);

        if (target == null) {
            sender.sendMessage(Core.getPrefix() + MessageHandler.getMessage(
                    "general.player.isOffline",
                    args[0]
            ));
            return true;
        }

        sender.sendMessage("§8------------§7[§e AdvancedBanSystem §7]§8------------");
        sender.sendMessage("                  §bUser information");
        sender.sendMessage("");
        sender.sendMessage("§aUsername: §b" + target.getName());
        sender.sendMessage("§aUUID: §b" + target.getUniqueId().toString());
        sender.sendMessage("§aIP: §b" + target.getAddress().getAddress().getHostAddress());
        // Asks the player directly rather than through Core.hasPermission as the sender check
        // does, so this shows the plain permission result.
        sender.sendMessage("§aBypass permission: §b" + target.hasPermission("advancedbansystem.bypass"));
        // Exemption is looked up by the player's name, not the UUID.
        sender.sendMessage("§aExempted player: §b" + Core.isExemptedPlayer(target.getName()));
        sender.sendMessage("");
        sender.sendMessage("§8------------§7[§e AdvancedBanSystem §7]§8------------");

        return true;
    }
}
