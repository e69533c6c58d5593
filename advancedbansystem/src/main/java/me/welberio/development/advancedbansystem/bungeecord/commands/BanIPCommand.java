/*
 * Registers the proxy-wide IP ban command with two aliases. execute checks the permission and
 * arguments, strips color codes from the address, and validates it with StringUtils.isValidIP. It
 * refuses addresses that are already banned, then stores an IP ban with the joined reason. Every
 * online player whose remote host address string equals the target is disconnected, and the ban is
 * broadcast to holders of the command permission. There is no bypass or exemption check, so a
 * matching player is disconnected regardless of their permissions.
 */
package me.welberio.development.advancedbansystem.bungeecord.commands;

import me.welberio.development.advancedbansystem.bungeecord.BungeeCore;
import me.welberio.development.advancedbansystem.handlers.ban.IBanHandler;
import me.welberio.development.advancedbansystem.handlers.ban.KickType;
import me.welberio.development.advancedbansystem.utils.string.MessageHandler;
import me.welberio.development.advancedbansystem.utils.string.StringUtils;

import net.md_5.bungee.api.ChatColor;
import net.md_5.bungee.api.CommandSender;
import net.md_5.bungee.api.connection.ProxiedPlayer;
import net.md_5.bungee.api.plugin.Command;

public class BanIPCommand extends Command {
    public BanIPCommand() {
        super("gbanip", "advancedbansystem.commands.gbanip", "globalbanip", "gban-ip");
        try {
            this.setPermissionMessage(BungeeCore.getPrefix() + MessageHandler.getMessage("general.noPermission"));
        } catch (NoSuchMethodError ex) {
            // Method 'Command.setPermissionMessage(String)' does not exist in the current server. (Old server version)
        }
    }

    @Override
    public void execute(CommandSender sender, String[] args) {
        if (!BungeeCore.hasPermission(sender, this.getPermission())) {
            sender.sendMessage(BungeeCore.getPrefix() + MessageHandler.getMessage("general.noPermission"));
            return;
        }

        if (args.length < 1) {
            sender.sendMessage(BungeeCore.getPrefix() + "§c/gbanip [ip address] (reason...)");
            return;
        }

        // Color codes are stripped before validation, so an address typed with formatting still
        // reaches isValidIP as plain text.
        args[0] = ChatColor.stripColor(args[0]);

        String target = args[0];

        // Invalid addresses are rejected before any handler lookup, so only strings accepted by
        // isValidIP reach isBanned and addBan.
        if (!StringUtils.isValidIP(target)) {
            sender.sendMessage(BungeeCore.getPrefix() + MessageHandler.getMessage("commands.gbanip.ip.isNotValid"));
            return;
        }

        if (BungeeCore.getInstance().getBanHandler().isBanned(IBanHandler.BanType.IP, target)) {
            sender.sendMessage(BungeeCore.getPrefix() + MessageHandler.getMessage("commands.gbanip.ip.isBanned"));
            return;
        }
        // The default reason is kept unless more arguments follow the address. An address followed
        // by "vpn" and "abuse" gives the reason "vpn abuse", joined with single spaces.
        StringBuilder reason = new StringBuilder(MessageHandler.getMessage("commands.gbanip.defaultreason"));
        if (args.length >= 2) {
            reason = new StringBuilder();
            for (int i = 1; i < args.length; i++) {
                reason.append(args[i]);
                if (i != args.length - 1) reason.append(" ");
            }
        }

        // Add the ban
        BungeeCore.getInstance().getBanHandler().addBan(IBanHandler.BanType.IP, target, ChatColor.translateAlternateColorCodes('&', reason.toString().trim()), null, sender.getName(), BungeeCore.getInstance().getProxy().getName());

        // Matching is an exact string comparison with getHostAddress, so the target must be
        // written in the same textual form the JVM produces for the connection. Every player at
        // that address is disconnected, including several who share it.
        for (ProxiedPlayer player : BungeeCore.getInstance().getProxy().getPlayers()) {
            if (player.getAddress().getAddress().getHostAddress().equals(target)) {
                player.disconnect(BungeeCore.getInstance().getBanHandler().getKickMessage(KickType.BAN, ChatColor.translateAlternateColorCodes('&', reason.toString().trim()), null, sender.getName()));
            }
        }
        // Broadcast the message.
        BungeeCore.broadcast(BungeeCore.getPrefix() + MessageHandler.getMessage("commands.gbanip.broadcast", sender.getName(), target, ChatColor.translateAlternateColorCodes('&', reason.toString().trim())), this.getPermission());
    }

}
