/*
 * Removes an IP ban. It requires a colour-stripped argument that passes StringUtils.isValidIP and
 * is currently IP-banned. It then broadcasts the unban to holders of the command permission and
 * calls the ban handler's unban for the IP ban type with the reason, sender and proxy name.
 */
package me.welberio.development.advancedbansystem.bungeecord.commands;

import me.welberio.development.advancedbansystem.bungeecord.BungeeCore;
import me.welberio.development.advancedbansystem.handlers.ban.IBanHandler;
import me.welberio.development.advancedbansystem.utils.string.MessageHandler;
import me.welberio.development.advancedbansystem.utils.string.StringUtils;

import net.md_5.bungee.api.ChatColor;
import net.md_5.bungee.api.CommandSender;
import net.md_5.bungee.api.plugin.Command;

public class UnbanIPCommand extends Command {
    public UnbanIPCommand() {
        super("gunbanip", "advancedbansystem.commands.gunbanip");

        // If the proxy API lacks setPermissionMessage, the error is ignored so the command can
        // still be created.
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
        // The usage text lists only the address, but any further arguments are still read as the
        // reason below.
        if (args.length < 1) {
            sender.sendMessage(BungeeCore.getPrefix() + "§c/gunbanip [ip address]");
            return;
        }

        args[0] = ChatColor.stripColor(args[0]);
        // An address failing isValidIP never reaches the ban lookup; the typed value is echoed in
        // the isNotValid message.
        if (!StringUtils.isValidIP(args[0])) {
            sender.sendMessage(BungeeCore.getPrefix()+MessageHandler.getMessage("commands.gunbanip.ip.isNotValid", args[0]));
            return;
        }
        if (!BungeeCore.getInstance().getBanHandler().isBanned(IBanHandler.BanType.IP, args[0])) {
            // This message receives no placeholder, so the address is not repeated to the sender.
            sender.sendMessage(BungeeCore.getPrefix()+MessageHandler.getMessage("commands.gunbanip.ip.isNotBanned"));
            return;
        }
        // Words after the address are joined with single spaces, so /gunbanip <ip> wrong person
        // gives "wrong person". With only the address, the default reason from the messages
        // applies.
        StringBuilder reason = new StringBuilder(MessageHandler.getMessage("commands.gunbanip.defaultreason"));
        if (args.length >= 2) {
            reason = new StringBuilder();
            for (int i = 1; i < args.length; i++) {
                reason.append(args[i]);
                if (i != args.length - 1) {
                    reason.append(" ");
                }
            }
        }

        // The broadcast shows the address as typed after colour stripping and is sent before the
        // ban handler's unban is called.
        BungeeCore.broadcast(BungeeCore.getPrefix()+MessageHandler.getMessage("commands.gunbanip.broadcast", sender.getName(), args[0], ChatColor.translateAlternateColorCodes('&', reason.toString())), getPermission());

        BungeeCore.getInstance().getBanHandler().unban(IBanHandler.BanType.IP, args[0], ChatColor.translateAlternateColorCodes('&', reason.toString()), sender.getName(), BungeeCore.getInstance().getProxy().getName());
    }
}
