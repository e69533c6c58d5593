/*
 * Lets staff mute a player until a set time. After the permission and argument checks, it resolves
 * the second argument to an online or offline player and refuses if that player is already muted.
 * It then turns the first argument into an expiry date and builds a reason from the words after
 * it. Finally it stores the mute through the mute handler, tells an online target, and broadcasts
 * the mute to holders of the command permission. Tab completion suggests sample durations for the
 * first argument and online names for the second.
 */
package me.welberio.development.advancedbansystem.command.commands;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import me.welberio.development.advancedbansystem.Core;
import me.welberio.development.advancedbansystem.utils.string.DateUtil;
import me.welberio.development.advancedbansystem.utils.string.MessageHandler;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.OfflinePlayer;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabCompleter;
import org.bukkit.entity.Player;

public class TimemuteCommand implements CommandExecutor, TabCompleter {

    @Override
    public List<String> onTabComplete(CommandSender sender, Command command, String label, String[] args) {
        if (!Core.hasPermission(sender, command.getPermission()))
            return null;
        // The first argument is the duration, so sample patterns are offered; the second is the
        // player, so online names are listed.
        if (args.length == 1)
            return Arrays.asList("5m", "1h", "3h", "1d", "1d12h30m", "7d", "30d");
        else if (args.length == 2){
            List<String> online = new ArrayList<>();
            Bukkit.getOnlinePlayers().forEach(player -> online.add(player.getName()));
            return online;
        }else
            return null;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        if (!Core.hasPermission(sender, command.getPermission())) {
            sender.sendMessage(Core.getPrefix() + MessageHandler.getMessage("general.noPermission"));
            return true;
        }
        if (args.length < 2){
            sender.sendMessage(Core.getPrefix() + "§c" + command.getUsage().replace("<command>", label));
            return true;
        }
        // Colors are stripped from the name before lookup, so the stored mute and all messages use
        // the plain name.
        args[1] = ChatColor.stripColor(args[1]);
        // An exact online match is preferred; otherwise the name is looked up as an offline
        // player, so players who are not online can be muted too.
        OfflinePlayer target = Bukkit.getPlayerExact(args[1]) != null ? Bukkit.getPlayerExact(args[1]) : Bukkit.getOfflinePlayer(args[1]);
        // The bypass check only stops player senders; from the console an online player with the
        // bypass permission can still be muted.
        if (target !=  null && target.isOnline() && target.getPlayer().hasPermission("advancedbansystem.bypass") && (sender instanceof Player)){
            sender.sendMessage(Core.getPrefix() + MessageHandler.getMessage("general.player.hasBypass", target.getName()));
            return true;
        }
        // Falls back to the typed name when no player object came back, so the mute check and
        // storage still have a key.
        String targetUsername = target == null ? args[1] : target.getName();
        if (Core.getInstance().getMuteHandler().isMuted(targetUsername)){
            sender.sendMessage(Core.getPrefix() + MessageHandler.getMessage("commands.timemute.player.isMuted"));
            return true;
        }
        String dateDiff = args[0];
        Date parsedFuture;
        try {
            // A failed parse ends the command and shows the exception text to the sender, so no
            // mute is stored for a bad duration.
            parsedFuture = new Date(DateUtil.parseDateDiff(dateDiff, true));
        } catch (Exception e) {
            sender.sendMessage(Core.getPrefix() + "§4There is an error while parsing the expires date... (" + e.getMessage() + ")");
            return true;
        }
        // The configured default reason is kept only when there are exactly two arguments;
        // otherwise the words from index 2 on are joined by single spaces, e.g. "1h Steve spam
        // links" gives "spam links".
        StringBuilder reason = new StringBuilder(MessageHandler.getMessage("commands.timemute.defaultreason"));
        if (args.length >= 3){
            reason = new StringBuilder();
            for (int i=2;i < args.length;i++){
                reason.append(args[i]);
                if (i != (args.length - 1))
                    reason.append(" ");
            }
        }
        // The reason's & color codes are translated before storing, and the sender name and server
        // name go along with it.
        Core.getInstance().getMuteHandler().addMute(targetUsername, ChatColor.translateAlternateColorCodes('&', reason.toString().trim()), parsedFuture, sender.getName(), Core.getInstance().getServer().getServerName());
        if (target != null && target.isOnline())
            target.getPlayer().sendMessage(Core.getInstance().getMuteHandler().getInfoMessage(ChatColor.translateAlternateColorCodes('&', reason.toString().trim()), parsedFuture, sender.getName())); //Send the info msg to the player
        // An unknown or never-joined name only draws a notice to the sender; the mute has already
        // been stored.
        if (target == null || !target.hasPlayedBefore())
            sender.sendMessage(Core.getPrefix() + MessageHandler.getMessage("general.player.hasNotPlayedHere", targetUsername));
        // The expiry is shown as dd.MM.yyyy HH:mm:ss, and only holders of the command permission
        // see the broadcast.
        Core.broadcast(Core.getPrefix() + MessageHandler.getMessage("commands.timemute.broadcast", sender.getName(), targetUsername, new SimpleDateFormat("dd.MM.yyyy HH:mm:ss").format(parsedFuture), ChatColor.translateAlternateColorCodes('&', reason.toString().trim())), command.getPermission());
        return true;
    }
}
