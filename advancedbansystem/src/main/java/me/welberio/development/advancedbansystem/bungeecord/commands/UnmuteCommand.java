/*
 * Lifts a mute. It requires the colour-stripped name to be muted and builds the reason. It tells
 * the player directly if they are online, broadcasts to holders of the command permission, then
 * calls the mute handler's unmute with the reason, sender name and proxy name.
 */
package me.welberio.development.advancedbansystem.bungeecord.commands;

import me.welberio.development.advancedbansystem.bungeecord.BungeeCore;
import me.welberio.development.advancedbansystem.utils.string.MessageHandler;

import net.md_5.bungee.api.ChatColor;
import net.md_5.bungee.api.CommandSender;
import net.md_5.bungee.api.connection.ProxiedPlayer;
import net.md_5.bungee.api.plugin.Command;

public class UnmuteCommand extends Command {
    public UnmuteCommand() {
        super("gunmute", "advancedbansystem.commands.gunmute");

        // A proxy API without setPermissionMessage raises NoSuchMethodError here; it is caught so
        // registration goes on.
        try {
            setPermissionMessage(BungeeCore.getPrefix() + MessageHandler.getMessage("general.noPermission"));
        } catch (NoSuchMethodError nsme) {
            // Ignore this error
        }
    }

    @Override
    public void execute(CommandSender sender, String[] args) {
        if (!BungeeCore.hasPermission(sender, getPermission())) {
            sender.sendMessage(BungeeCore.getPrefix()+MessageHandler.getMessage("general.noPermission"));
            return;
        }
        if (args.length < 1) {
            sender.sendMessage(BungeeCore.getPrefix() + "§c/gunmute [player] (reason...)");
            return;
        }

        // The stripped name replaces args[0] and is used as given for the mute lookup, the entry
        // read and the unmute.
        args[0] = ChatColor.stripColor(args[0]);
        if (!BungeeCore.getInstance().getMuteHandler().isMuted(args[0])) {
            sender.sendMessage(BungeeCore.getPrefix()+MessageHandler.getMessage("commands.gunmute.player.isNotMuted", args[0]));
            return;
        }
        // Words after the name are joined with single spaces, so /gunmute X served time gives
        // "served time". With only a name, the configured default reason is kept.
        StringBuilder reason = new StringBuilder(MessageHandler.getMessage("commands.gunmute.defaultreason"));
        if (args.length >= 2) {
            reason = new StringBuilder();
            for (int i = 1; i < args.length; i++) {
                reason.append(args[i]);
                if (i != args.length - 1) {
                    reason.append(" ");
                }
            }
        }

        // The online lookup only decides whether the direct notice is sent; an offline name is
        // still unmuted.
        ProxiedPlayer target = BungeeCore.getInstance().getProxy().getPlayer(args[0]);

        if (target != null) {
            target.sendMessage(BungeeCore.getPrefix() + MessageHandler.getMessage("commands.gunmute.player.unmuted", sender.getName()));
        }

        // The target name is taken from the stored mute entry, read here before unmute is called.
        BungeeCore.broadcast(BungeeCore.getPrefix()+MessageHandler.getMessage("commands.gunmute.broadcast", sender.getName(), BungeeCore.getInstance().getMuteHandler().getEntry(args[0]).getTarget(), ChatColor.translateAlternateColorCodes('&', reason.toString())), getPermission());

        BungeeCore.getInstance().getMuteHandler().unmute(args[0], ChatColor.translateAlternateColorCodes('&', reason.toString()), sender.getName(), BungeeCore.getInstance().getProxy().getName());
    }
}
