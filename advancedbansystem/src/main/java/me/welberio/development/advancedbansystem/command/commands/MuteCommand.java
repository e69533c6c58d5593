/*
 * Permanently mutes a player by name, whether or not they are online. The name is colour-stripped
 * and resolved like in the ban command, the command checks bypass and existing-mute status and
 * joins the remaining arguments into a reason. It then stores the mute through the mute handler,
 * sends the target an info message if they are online and broadcasts the mute to holders of the
 * command permission.
 */
package me.welberio.development.advancedbansystem.command.commands;

import me.welberio.development.advancedbansystem.Core;
import me.welberio.development.advancedbansystem.utils.string.MessageHandler;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.OfflinePlayer;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class MuteCommand implements CommandExecutor {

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
        // Colour codes are stripped so that a pasted coloured name resolves to the plain player
        // name.
        args[0] = ChatColor.stripColor(args[0]);
        OfflinePlayer target = Bukkit.getPlayerExact(args[0]) != null ? Bukkit.getPlayerExact(args[0]) : Bukkit.getOfflinePlayer(args[0]);
        // Bypass is only checked when the target is online, through their live permissions, so
        // offline players with bypass can still be muted.
        if(target != null && target.isOnline()) {
            if (target.getPlayer().hasPermission("advancedbansystem.bypass") && sender instanceof Player) {
                sender.sendMessage(Core.getPrefix() + MessageHandler.getMessage("general.player.hasBypass", target.getName()));
                return true;
            }
        }
        // This name is what the mute is stored and checked under, in the casing of the resolved
        // player.
        String targetUsername = target == null ? args[0] : target.getName();
        // An existing mute is never replaced. The sender is told instead and nothing changes.
        if (Core.getInstance().getMuteHandler().isMuted(targetUsername)) {
            sender.sendMessage(Core.getPrefix() + MessageHandler.getMessage("commands.mute.player.isMuted", targetUsername));
            return true;
        }
        StringBuilder reason = new StringBuilder(MessageHandler.getMessage("commands.mute.defaultreason"));
        // The reason words are joined with single spaces and no trailing space. Without extra
        // arguments the configured default reason is used.
        if(args.length >= 2) {
            reason = new StringBuilder();
            for (int i = 1; i < args.length; i++) {
                reason.append(args[i]);
                if (i != args.length - 1) reason.append(" ");
            }
        }
        // A null expiry is passed, the same as for permanent bans in the ban command.
        Core.getInstance().getMuteHandler().addMute(targetUsername,
                ChatColor.translateAlternateColorCodes('&', reason.toString().trim()),
                null, sender.getName(), Core.getInstance().getServer().getServerName());

        if (target != null && target.isOnline()) {
            // Unlike a ban, the muted player stays connected and only receives the mute notice
            // built by the mute handler.
            target.getPlayer().sendMessage(Core.getInstance().getMuteHandler().getInfoMessage(ChatColor.translateAlternateColorCodes('&', reason.toString().trim()), null, sender.getName()));
        }
        // This is a warning only, and the mute is still stored for a name that has never joined.
        if (target == null || !target.hasPlayedBefore()) {
            sender.sendMessage(Core.getPrefix() + MessageHandler.getMessage("general.player.hasNotPlayedHere", targetUsername));
        }
        Core.broadcast(Core.getPrefix() + MessageHandler.getMessage("commands.mute.broadcast", sender.getName(), targetUsername,
                ChatColor.translateAlternateColorCodes('&', reason.toString().trim()) ), command.getPermission());

        return true;
    }

}
