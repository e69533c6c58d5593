/*
 * Registers the proxy-wide player ban command under its name, one alias and a permission node.
 * execute checks the permission and the argument count, strips color codes from the target name,
 * and refuses exempted or bypass-holding targets when a player issues it. It then rejects names
 * that are already banned, builds the reason, and records the ban through the ban handler. Finally
 * it disconnects the target if online and broadcasts to holders of the same permission.
 */
package me.welberio.development.advancedbansystem.bungeecord.commands;

import me.welberio.development.advancedbansystem.bungeecord.BungeeCore;
import me.welberio.development.advancedbansystem.handlers.ban.IBanHandler;
import me.welberio.development.advancedbansystem.handlers.ban.KickType;
import me.welberio.development.advancedbansystem.utils.string.MessageHandler;

import net.md_5.bungee.api.ChatColor;
import net.md_5.bungee.api.CommandSender;
import net.md_5.bungee.api.connection.ProxiedPlayer;
import net.md_5.bungee.api.plugin.Command;

public class BanCommand extends Command {

    /**
     * Passes the command name, the permission node that execute checks, and one alias to the base
     * Command.
     */
    public BanCommand() {
        super("gban", "advancedbansystem.commands.gban", "globalban");
        try {
            this.setPermissionMessage(BungeeCore.getPrefix() + MessageHandler.getMessage("general.noPermission"));
        } catch (NoSuchMethodError ex) {
            // Method 'Command.setPermissionMessage(String)' does not exist in the current server. (Old server version)
        }
    }

    @Override
    public void execute(CommandSender sender, String[] args) {
        // Permission is checked through BungeeCore.hasPermission with the node given to the
        // constructor. On failure the sender gets the no-permission message and nothing is stored.
        if (!BungeeCore.hasPermission(sender, this.getPermission())) {
            sender.sendMessage(BungeeCore.getPrefix() + MessageHandler.getMessage("general.noPermission"));
            return;
        }

        if (args.length < 1) {
            sender.sendMessage(BungeeCore.getPrefix() + "§c/gban [player] (reason...)");
            return;
        }

        // Color codes are stripped so that a name typed with formatting is looked up, stored and
        // broadcast as plain text. args[0] is overwritten, so every later read sees the cleaned
        // value.
        args[0] = ChatColor.stripColor(args[0]);

        String targetUsername = args[0];
        // Only player senders face this check, so the console can ban exempted players and bypass
        // holders. Because && binds tighter than ||, the permission test runs only when getPlayer
        // returns non-null and the player is connected. An offline name is therefore refused only
        // if it is on the exempt list.
        if (sender instanceof ProxiedPlayer) {
            if (BungeeCore.isExemptedPlayer(targetUsername) || BungeeCore.getInstance().getProxy().getPlayer(targetUsername) != null && BungeeCore.getInstance().getProxy().getPlayer(targetUsername).isConnected() && (BungeeCore.getInstance().getProxy().getPlayer(targetUsername).hasPermission("advancedbansystem.bypass"))) {
                sender.sendMessage(BungeeCore.getPrefix() + MessageHandler.getMessage("general.player.hasBypass", targetUsername));
                return;
            }
        }

        // An existing player ban for the name ends the command before anything is written or
        // broadcast.
        if (BungeeCore.getInstance().getBanHandler().isBanned(IBanHandler.BanType.PLAYERS, targetUsername)) {
            sender.sendMessage(BungeeCore.getPrefix() + MessageHandler.getMessage("commands.gban.player.isBanned", targetUsername));
            return;
        }
        // The reason starts as the configured default and is replaced only when at least one word
        // follows the name. For example, args {"Steve","spam","bots"} gives "spam bots": words are
        // joined with single spaces and no trailing space, and '&' codes are translated
        // afterwards.
        StringBuilder reason = new StringBuilder(MessageHandler.getMessage("commands.gban.defaultreason"));
        if (args.length >= 2) {
            reason = new StringBuilder();
            for (int i = 1; i < args.length; i++) {
                reason.append(args[i]);
                if (i != args.length - 1) reason.append(" ");
            }
        }

        // Add the ban
        BungeeCore.getInstance().getBanHandler().addBan(IBanHandler.BanType.PLAYERS, targetUsername, ChatColor.translateAlternateColorCodes('&', reason.toString().trim()), null, sender.getName(), BungeeCore.getInstance().getProxy().getName());
        // Disconnect the player (if is online)
        if (BungeeCore.getInstance().getProxy().getPlayer(targetUsername) != null)
            BungeeCore.getInstance().getProxy().getPlayer(targetUsername).disconnect(BungeeCore.getInstance().getBanHandler().getKickMessage(KickType.BAN, ChatColor.translateAlternateColorCodes('&', reason.toString().trim()), null, sender.getName()));

        // Broadcast the message
        BungeeCore.broadcast(BungeeCore.getPrefix() + MessageHandler.getMessage("commands.gban.broadcast", sender.getName(), targetUsername, ChatColor.translateAlternateColorCodes('&', reason.toString().trim())), this.getPermission());
    }
}
