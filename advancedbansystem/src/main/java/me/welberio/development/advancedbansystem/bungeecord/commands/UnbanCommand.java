/*
 * Lifts a player ban. It confirms that the colour-stripped name is banned and builds the reason.
 * It announces the unban to holders of the command permission, then calls the ban handler's unban
 * with the reason, sender name and proxy name.
 */
package me.welberio.development.advancedbansystem.bungeecord.commands;

import me.welberio.development.advancedbansystem.bungeecord.BungeeCore;
import me.welberio.development.advancedbansystem.handlers.ban.IBanHandler;
import me.welberio.development.advancedbansystem.utils.string.MessageHandler;

import net.md_5.bungee.api.ChatColor;
import net.md_5.bungee.api.CommandSender;
import net.md_5.bungee.api.plugin.Command;

public class UnbanCommand extends Command {
    public UnbanCommand() {
        super("gunban", "advancedbansystem.commands.gunban");

        // A NoSuchMethodError from a proxy API without setPermissionMessage is swallowed, so
        // construction still succeeds.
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
            sender.sendMessage(BungeeCore.getPrefix() + "§c/gunban [player] (reason...)");
            return;
        }

        // The name is not resolved against online players; the stripped argument goes straight to
        // the ban handler.
        args[0] = ChatColor.stripColor(args[0]);
        if (!BungeeCore.getInstance().getBanHandler().isBanned(IBanHandler.BanType.PLAYERS, args[0])) {
            sender.sendMessage(BungeeCore.getPrefix()+MessageHandler.getMessage("commands.gunban.player.isNotBanned", args[0]));
            return;
        }
        // Words after the name are joined with single spaces, so /gunban X appeal accepted gives
        // "appeal accepted". With only a name, the configured default reason is used.
        StringBuilder reason = new StringBuilder(MessageHandler.getMessage("commands.gunban.defaultreason"));
        if (args.length >= 2) {
            reason = new StringBuilder();
            for (int i = 1; i < args.length; i++) {
                reason.append(args[i]);
                if (i != args.length - 1) {
                    reason.append(" ");
                }
            }
        }

        // The broadcast runs before unban and shows the target name read from the stored ban
        // entry, not the typed one.
        BungeeCore.broadcast(BungeeCore.getPrefix()+MessageHandler.getMessage("commands.gunban.broadcast", sender.getName(), BungeeCore.getInstance().getBanHandler().getEntry(IBanHandler.BanType.PLAYERS, args[0]).getTarget(), ChatColor.translateAlternateColorCodes('&', reason.toString())), getPermission());

        BungeeCore.getInstance().getBanHandler().unban(IBanHandler.BanType.PLAYERS, args[0], ChatColor.translateAlternateColorCodes('&', reason.toString()), sender.getName(), BungeeCore.getInstance().getProxy().getName());
    }
}
