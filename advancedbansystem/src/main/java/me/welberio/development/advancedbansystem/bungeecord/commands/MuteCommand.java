/*
 * Mutes a player across the proxy, whether that player is online or not. execute checks the
 * permission and arguments, strips color codes from the name, and resolves the player if
 * connected. It refuses exempted or bypass-holding targets for player senders and rejects names
 * that are already muted. It then stores the mute through the mute handler, tells the target if
 * online, and broadcasts to holders of the command permission. Muting never disconnects anyone.
 */
package me.welberio.development.advancedbansystem.bungeecord.commands;

import me.welberio.development.advancedbansystem.bungeecord.BungeeCore;
import me.welberio.development.advancedbansystem.utils.string.MessageHandler;

import net.md_5.bungee.api.ChatColor;
import net.md_5.bungee.api.CommandSender;
import net.md_5.bungee.api.connection.ProxiedPlayer;
import net.md_5.bungee.api.plugin.Command;

public class MuteCommand extends Command {
    public MuteCommand() {
        super("gmute", "advancedbansystem.commands.gmute");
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
            sender.sendMessage(BungeeCore.getPrefix() + "§c/gmute [player] (reason...)");
            return;
        }
        // The name is stripped of color codes before the lookup, so both the proxy lookup and the
        // stored mute use plain text.
        args[0] = ChatColor.stripColor(args[0]);


        // target is null for offline names, and the rest of the method handles both cases.
        ProxiedPlayer target = BungeeCore.getInstance().getProxy().getPlayer(args[0]);

        if (sender instanceof ProxiedPlayer) {
            // As with the player ban, an offline name is refused only if it is on the exempt list,
            // since the permission test needs a connected player.
            if (BungeeCore.isExemptedPlayer(args[0]) || target != null && target.isConnected() && (target.hasPermission("advancedbansystem.bypass"))) {
                sender.sendMessage(BungeeCore.getPrefix() + MessageHandler.getMessage("general.player.hasBypass", args[0]));
                return;
            }
        }
        // When the player is online, the proxy's own form of the name is stored rather than the
        // typed text. Offline names are used exactly as typed.
        String targetUsername = target == null ? args[0] : target.getName();

        // A name that is already muted ends the command before anything is written or broadcast.
        if (BungeeCore.getInstance().getMuteHandler().isMuted(targetUsername)) {
            sender.sendMessage(BungeeCore.getPrefix() + MessageHandler.getMessage("commands.gmute.player.isMuted"));
            return;
        }
        // The default reason is kept unless words follow the name. Those words are joined with
        // single spaces, so {"Steve","caps","spam"} gives "caps spam".
        StringBuilder reason = new StringBuilder(MessageHandler.getMessage("commands.gmute.defaultreason"));
        if (args.length >= 2) {
            reason = new StringBuilder();
            for (int i = 1; i < args.length; i++) {
                reason.append(args[i]);
                if (i != args.length - 1) reason.append(" ");
            }
        }

        // Add the mute.
        BungeeCore.getInstance().getMuteHandler().addMute(targetUsername, ChatColor.translateAlternateColorCodes('&', reason.toString().trim()), null, sender.getName(), BungeeCore.getInstance().getProxy().getName());
        // Send the info message (if online)
        if (target != null)
            target.sendMessage(BungeeCore.getInstance().getMuteHandler().getInfoMessage(ChatColor.translateAlternateColorCodes('&', reason.toString().trim()), null, sender.getName()));

        // Broadcast the message
        BungeeCore.broadcast(BungeeCore.getPrefix() + MessageHandler.getMessage("commands.gmute.broadcast", sender.getName(), targetUsername, ChatColor.translateAlternateColorCodes('&', reason.toString())), this.getPermission());
    }

}
