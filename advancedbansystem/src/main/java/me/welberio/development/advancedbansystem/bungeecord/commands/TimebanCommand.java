/*
 * Bans a player for a limited time across the proxy. It refuses players with bypass rights or an
 * existing player ban, then parses the duration and stores the ban through the ban handler. It
 * disconnects the player with a kick message if they are online and informs staff who hold the
 * command permission. The target may be offline, in which case the typed name is banned as given.
 */
package me.welberio.development.advancedbansystem.bungeecord.commands;

import java.text.SimpleDateFormat;
import java.util.Date;

import me.welberio.development.advancedbansystem.bungeecord.BungeeCore;
import me.welberio.development.advancedbansystem.handlers.ban.IBanHandler;
import me.welberio.development.advancedbansystem.handlers.ban.KickType;
import me.welberio.development.advancedbansystem.utils.string.DateUtil;
import me.welberio.development.advancedbansystem.utils.string.MessageHandler;

import net.md_5.bungee.api.ChatColor;
import net.md_5.bungee.api.CommandSender;
import net.md_5.bungee.api.connection.ProxiedPlayer;
import net.md_5.bungee.api.plugin.Command;

public class TimebanCommand extends Command {
    public TimebanCommand() {
        super("gtimeban", "advancedbansystem.commands.gtimeban");

        // If the proxy API has no setPermissionMessage, the NoSuchMethodError is swallowed so the
        // command still constructs. The explicit check in execute then supplies the message.
        try {
            setPermissionMessage(BungeeCore.getPrefix() + MessageHandler.getMessage("general.noPermission"));
        } catch (NoSuchMethodError nsme) {
            // Ignore this error
        }
    }

    @Override
    public void execute(CommandSender sender, String[] args) {
        // Permission is checked again through BungeeCore.hasPermission, independently of the node
        // passed to the superclass.
        if (!BungeeCore.hasPermission(sender, getPermission())) {
            sender.sendMessage(BungeeCore.getPrefix() + MessageHandler.getMessage("general.noPermission"));
            return;
        }
        if (args.length < 2) {
            sender.sendMessage(BungeeCore.getPrefix() + "§c/gtimeban [datediff] [player] (reason...)");
            return;
        }
        // Colour codes are stripped from the name and written back into args, so the lookup, the
        // bypass check and every later message use the cleaned value.
        args[1] = ChatColor.stripColor(args[1]);
        ProxiedPlayer target = BungeeCore.getInstance().getProxy().getPlayer(args[1]);
        // The bypass check applies only when a player sends the command, so the console can still
        // time-ban exempted or bypass-holding players.
        if (sender instanceof ProxiedPlayer && (BungeeCore.isExemptedPlayer(args[1]) || (target != null && target.isConnected() && target.hasPermission("advancedbansystem.bypass")))) {
            sender.sendMessage(BungeeCore.getPrefix() + MessageHandler.getMessage("general.player.hasBypass", args[1]));
            return;
        }
        // An online match supplies the name as the proxy reports it. Otherwise the stripped
        // argument is used unchanged.
        String targetUsername = (target == null ? args[1] : target.getName());
        if (BungeeCore.getInstance().getBanHandler().isBanned(IBanHandler.BanType.PLAYERS, targetUsername)) {
            sender.sendMessage(BungeeCore.getPrefix()+MessageHandler.getMessage("commands.gtimeban.player.isBanned", targetUsername));
            return;
        }

        String dateDiff = args[0];
        Date parsedFuture;
        try {
            // The parsed value is used as epoch milliseconds for the expiry. Any exception from
            // parsing is reported with its message, and nothing is stored.
            parsedFuture = new Date(DateUtil.parseDateDiff(dateDiff, true));
        } catch (Exception e) {
            sender.sendMessage(BungeeCore.getPrefix() + "§4There is an error while parsing the expires date... (" + e.getMessage() + ")");
            return;
        }
        // Arguments from index 2 on are joined with single spaces, so /gtimeban 1d X spam bots
        // stores "spam bots". With exactly two arguments, the configured default reason is kept.
        StringBuilder reason = new StringBuilder(MessageHandler.getMessage("commands.gtimeban.defaultreason"));
        if (args.length >= 3) {
            reason = new StringBuilder();
            for (int i = 2; i < args.length; i++) {
                reason.append(args[i]);
                if (i != args.length - 1) {
                    reason.append(" ");
                }
            }
        }

        BungeeCore.getInstance().getBanHandler().addBan(IBanHandler.BanType.PLAYERS, targetUsername, ChatColor.translateAlternateColorCodes('&', reason.toString().trim()), parsedFuture, sender.getName(), BungeeCore.getInstance().getProxy().getName());

        if (target != null) {
            // The kick message is built from the same translated reason, expiry and sender name
            // that were just stored.
            target.disconnect(BungeeCore.getInstance().getBanHandler().getKickMessage(KickType.TIMEBAN, ChatColor.translateAlternateColorCodes('&', reason.toString().trim()), parsedFuture, sender.getName()));
        }

        // The expiry is printed as day.month.year hour:minute:second in the JVM default time zone.
        // This copy of the reason is colour-translated but not trimmed.
        BungeeCore.broadcast(BungeeCore.getPrefix()+MessageHandler.getMessage("commands.gtimeban.broadcast", sender.getName(), targetUsername, new SimpleDateFormat("dd.MM.yyyy HH:mm:ss").format(parsedFuture), ChatColor.translateAlternateColorCodes('&', reason.toString())), this.getPermission());
    }
}
