/*
 * Lifts a mute on command. After the permission and argument checks it confirms the named player
 * is muted and builds a reason. It then tells the player if online, announces the unmute to
 * holders of the command's permission and removes the mute through the mute handler. Any failed
 * check messages the sender and returns true.
 */
package me.welberio.development.advancedbansystem.command.commands;

import me.welberio.development.advancedbansystem.Core;
import me.welberio.development.advancedbansystem.utils.string.MessageHandler;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class UnmuteCommand implements CommandExecutor {

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        if (!Core.hasPermission(sender, command.getPermission())) {
            sender.sendMessage(Core.getPrefix() + MessageHandler.getMessage("general.noPermission"));
            return true;
        }

        if (args.length < 1) {
            sender.sendMessage(Core.getPrefix() + "§c" + command.getUsage().replace("<command>", label));
            return true;
        }

        // The name is stripped of colour codes before the mute lookup and all later uses.
        args[0] = ChatColor.stripColor(args[0]);

        if (!Core.getInstance().getMuteHandler().isMuted(args[0])) {
            sender.sendMessage(Core.getPrefix() + MessageHandler.getMessage("commands.unmute.player.isNotMuted", args[0]));
            return true;
        }

        // The default reason comes from the messages; any words after the name replace it, joined
        // with single spaces, so "Steve sorry about that" gives "sorry about that".
        StringBuilder reason = new StringBuilder(MessageHandler.getMessage("commands.unmute.defaultreason"));

        if (args.length >= 2) {
            reason = new StringBuilder();
            for (int i = 1; i < args.length; i++) {
                reason.append(args[i]);
                if (i != args.length - 1) {
                    reason.append(" ");
                }
            }
        }

        // Only an online player of exactly this name is notified.
        Player target = Bukkit.getPlayerExact(args[0]);
        if (target != null) {
            target.sendMessage(Core.getPrefix() + MessageHandler.getMessage("commands.unmute.player.unmuted", sender.getName()));
        }

        // The broadcast carries the trimmed, colour-translated reason and is sent before the mute
        // entry is removed; the reason passed to unmute is not trimmed.
        Core.broadcast(Core.getPrefix() + MessageHandler.getMessage("commands.unmute.broadcast", sender.getName(),
                args[0], ChatColor.translateAlternateColorCodes('&', reason.toString().trim())), command.getPermission());

        Core.getInstance().getMuteHandler().unmute(args[0],
                ChatColor.translateAlternateColorCodes('&', reason.toString()), sender.getName(),
                Core.getInstance().getServer().getServerName());

        return true;
    }
}
