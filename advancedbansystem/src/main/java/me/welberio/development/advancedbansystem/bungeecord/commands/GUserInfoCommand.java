/*
 * Prints a framed report on one currently connected player: name, UUID, connection socket address,
 * whether they hold the bypass permission, and whether BungeeCore lists them as exempted. All data
 * comes from the ProxiedPlayer the proxy returns, so only online players can be looked up. No ban
 * or mute data is read.
 */
package me.welberio.development.advancedbansystem.bungeecord.commands;

import me.welberio.development.advancedbansystem.bungeecord.BungeeCore;
import me.welberio.development.advancedbansystem.utils.string.MessageHandler;

import net.md_5.bungee.api.CommandSender;
import net.md_5.bungee.api.connection.ProxiedPlayer;
import net.md_5.bungee.api.plugin.Command;

public class GUserInfoCommand extends Command {

    public GUserInfoCommand() {
        super("guserinfo", "advancedbansystem.commands.guserinfo", "guserinformation", "gplayerinfo", "gpinfo");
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

        // The first argument is passed to getPlayer as typed, without color stripping.
        if (args.length < 1) {
            sender.sendMessage(BungeeCore.getPrefix() + "§c/guserinfo [player]");
            return;
        }

        // Now we get the target.
        ProxiedPlayer target = BungeeCore.getInstance().getProxy().getPlayer(args[0]);
        // getPlayer returns null for names that are not online, which ends the command with the
        // offline message.
        if (target == null) {
            sender.sendMessage(BungeeCore.getPrefix() + MessageHandler.getMessage("general.player.isOffline", args[0]));
            return;
        }

        sender.sendMessage("§8------------§7[§e AdvancedBanSystem §7]§8------------");
        sender.sendMessage("                  §bUser information");
        sender.sendMessage("");
        sender.sendMessage("§aUsername: §b" + target.getName());
        sender.sendMessage("§aUUID: §b" + target.getUniqueId().toString());
        // The address is printed through toString of the pending connection's SocketAddress, so
        // its exact format depends on that address type.
        sender.sendMessage("§aIP: §b" + target.getPendingConnection().getSocketAddress().toString());
        // These two lines report the same conditions that make the ban, kick and mute commands
        // refuse a target when a player issues them.
        sender.sendMessage("§aBypass permission: §b" + (target.hasPermission("advancedbansystem.bypass")));
        sender.sendMessage("§aExempted player: §b" + (BungeeCore.isExemptedPlayer(target.getName())));
        sender.sendMessage("");
        sender.sendMessage("§8------------§7[§e AdvancedBanSystem §7]§8------------");
    }
}
