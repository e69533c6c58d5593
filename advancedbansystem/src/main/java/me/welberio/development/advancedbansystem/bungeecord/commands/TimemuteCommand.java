/*
 * Mutes a player for a limited time across the proxy. It rejects players with bypass rights or an
 * active mute, then parses the duration and records the mute through the mute handler. If the
 * player is online, they are told directly; staff holding the command permission then receive a
 * broadcast. An offline target is muted under the typed name.
 */
package me.welberio.development.advancedbansystem.bungeecord.commands;

import java.text.SimpleDateFormat;
import java.util.Date;

import me.welberio.development.advancedbansystem.bungeecord.BungeeCore;
import me.welberio.development.advancedbansystem.utils.string.DateUtil;
import me.welberio.development.advancedbansystem.utils.string.MessageHandler;

import net.md_5.bungee.api.ChatColor;
import net.md_5.bungee.api.CommandSender;
import net.md_5.bungee.api.connection.ProxiedPlayer;
import net.md_5.bungee.api.plugin.Command;

public class TimemuteCommand extends Command {
    public TimemuteCommand() {
        super("gtimemute", "advancedbansystem.commands.gtimemute");

        // A missing setPermissionMessage in the proxy API is tolerated, so registration still
        // works and execute reports missing permission itself.
        try {
            setPermissionMessage(BungeeCore.getPrefix() + MessageHandler.getMessage("general.noPermission"));
        } catch (NoSuchMethodError nsme) {
            // Ignore this error
        }
    }

    @Override
    public void execute(CommandSender sender, String[] args) {
        if (!BungeeCore.hasPermission(sender, getPermission())) {
            sender.sendMessage(BungeeCore.getPrefix() + MessageHandler.getMessage("general.noPermission"));
            return;
        }
        if (args.length < 2) {
            sender.sendMessage(BungeeCore.getPrefix() + "§c/gtimemute [datediff] [player] (reason...)");
            return;
        }
        // The colour-stripped name replaces args[1], so all later lookups and messages see the
        // cleaned value.
        args[1] = ChatColor.stripColor(args[1]);
        ProxiedPlayer target = BungeeCore.getInstance().getProxy().getPlayer(args[1]);
        // Only player senders are subject to the exemption and bypass check, so the console is not
        // blocked by it.
        if (sender instanceof ProxiedPlayer && (BungeeCore.isExemptedPlayer(args[1]) || (target != null && target.isConnected() && target.hasPermission("advancedbansystem.bypass")))) {
            sender.sendMessage(BungeeCore.getPrefix() + MessageHandler.getMessage("general.player.hasBypass", args[1]));
            return;
        }
        String targetUsername = (target == null ? args[1] : target.getName());
        // An existing mute is never overwritten. The sender gets the isMuted message and nothing
        // changes.
        if (BungeeCore.getInstance().getMuteHandler().isMuted(targetUsername)) {
            sender.sendMessage(BungeeCore.getPrefix()+MessageHandler.getMessage("commands.gtimemute.player.isMuted", targetUsername));
            return;
        }

        String dateDiff = args[0];
        Date parsedFuture;
        try {
            // The duration is turned into an absolute expiry in epoch milliseconds. Any parse
            // exception aborts with its message before a mute is stored.
            parsedFuture = new Date(DateUtil.parseDateDiff(dateDiff, true));
        } catch (Exception e) {
            sender.sendMessage(BungeeCore.getPrefix() + "§4There is an error while parsing the expires date... (" + e.getMessage() + ")");
            return;
        }
        // The default reason applies only to a call with exactly two arguments. Otherwise words
        // from index 2 are joined with single spaces, so /gtimemute 2h X caps spam gives "caps
        // spam".
        StringBuilder reason = new StringBuilder(MessageHandler.getMessage("commands.gtimemute.defaultreason"));
        if (args.length >= 3) {
            reason = new StringBuilder();
            for (int i = 2; i < args.length; i++) {
                reason.append(args[i]);
                if (i != args.length - 1) {
                    reason.append(" ");
                }
            }
        }

        BungeeCore.getInstance().getMuteHandler().addMute(targetUsername, ChatColor.translateAlternateColorCodes('&', reason.toString().trim()), parsedFuture, sender.getName(), BungeeCore.getInstance().getProxy().getName());

        if (target != null) {
            // Unlike a timeban, the online target stays connected and only receives the mute
            // handler's info message built from the stored reason, expiry and sender.
            target.sendMessage(BungeeCore.getInstance().getMuteHandler().getInfoMessage(ChatColor.translateAlternateColorCodes('&', reason.toString().trim()), parsedFuture, sender.getName()));
        }

        // The expiry is formatted as day.month.year hour:minute:second using the JVM default time
        // zone.
        BungeeCore.broadcast(BungeeCore.getPrefix()+MessageHandler.getMessage("commands.gtimemute.broadcast", sender.getName(), targetUsername, new SimpleDateFormat("dd.MM.yyyy HH:mm:ss").format(parsedFuture), ChatColor.translateAlternateColorCodes('&', reason.toString())), getPermission());
    }
}
