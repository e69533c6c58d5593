/*
 * Kicks one online player from the proxy. execute checks the permission and arguments, builds the
 * reason, looks up the target, and refuses exempted or bypass-holding targets when the sender is a
 * player. It then records the kick through the ban handler, broadcasts to holders of the command
 * permission, and finally disconnects the target. The reason is built before the online check, so
 * it is prepared even when the command then stops on an offline name.
 */
package me.welberio.development.advancedbansystem.bungeecord.commands;

import me.welberio.development.advancedbansystem.bungeecord.BungeeCore;
import me.welberio.development.advancedbansystem.handlers.ban.KickType;
import me.welberio.development.advancedbansystem.utils.string.MessageHandler;

import net.md_5.bungee.api.ChatColor;
import net.md_5.bungee.api.CommandSender;
import net.md_5.bungee.api.connection.ProxiedPlayer;
import net.md_5.bungee.api.plugin.Command;

public class KickCommand extends Command {

    public KickCommand() {
        super("gkick", "advancedbansystem.commands.gkick");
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
            sender.sendMessage(BungeeCore.getPrefix() + "§c/gkick [player] (reason...)");
            return;
        }

        // Each extra argument is appended with a trailing space, which the trim below removes. For
        // example, {"Steve","afk","too","long"} gives "afk too long".
        StringBuilder reason = new StringBuilder(MessageHandler.getMessage("commands.gkick.defaultreason"));
        if (args.length >= 2) {
            reason = new StringBuilder();
            for (int i = 1; i < args.length; i++) {
                reason.append(args[i]).append(" ");
            }
        }
        // The translated, trimmed reason is what gets stored and shown on disconnect.
        String reasonString = ChatColor.translateAlternateColorCodes('&', reason.toString().trim());

        ProxiedPlayer target = BungeeCore.getInstance().getProxy().getPlayer(args[0]);

        // Only online players can be kicked, because getPlayer returns null otherwise.
        if (target == null) {
            sender.sendMessage(BungeeCore.getPrefix() + MessageHandler.getMessage("general.player.isOffline", args[0]));
            return;

        }

        // The console skips this check and can kick exempted players and bypass holders. The
        // target is already known to be online here, so the permission is tested directly.
        if (sender instanceof ProxiedPlayer) {
            if (BungeeCore.isExemptedPlayer(target.getName()) || (target.hasPermission("advancedbansystem.bypass"))) {
                sender.sendMessage(BungeeCore.getPrefix() + MessageHandler.getMessage("general.player.hasBypass", args[0]));
                return;
            }
        }

        // Recording, broadcasting and then disconnecting happen in that order, so the target is
        // still connected while the first two steps run.
        BungeeCore.getInstance().getBanHandler().kick(target.getName(), reasonString, sender.getName(), BungeeCore.getInstance().getProxy().getName());

        // Broadcast the message
        BungeeCore.broadcast(BungeeCore.getPrefix() + MessageHandler.getMessage("commands.gkick.broadcast", sender.getName(), target.getName(), ChatColor.translateAlternateColorCodes('&', reason.toString())), this.getPermission());

        // The disconnect comes last and uses the KICK message type, with null as the third
        // argument, as the ban commands also pass.
        target.disconnect(BungeeCore.getInstance().getBanHandler().getKickMessage(KickType.KICK, reasonString, null, sender.getName()));
    }

}
