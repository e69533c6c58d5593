package me.welberio.development.advancedbansystem.command.commands;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import me.welberio.development.advancedbansystem.Core;
import me.welberio.development.advancedbansystem.handlers.ban.IBanHandler;
import me.welberio.development.advancedbansystem.handlers.ban.KickType;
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

/**
 * Bans a player for a limited time. args[0] is the duration, args[1] the player name, and
 * everything after that is the reason.
 */
public class TimebanCommand implements CommandExecutor, TabCompleter {

    @Override
    public List<String> onTabComplete(CommandSender sender, Command command, String label, String[] args) {
        if (!Core.hasPermission(sender, command.getPermission())) //Check if the user has permission, if no, then don't send anything
            return null;
        // Durations come first, so the first argument gets duration suggestions. Units can be
        // combined, as in "1d12h30m".
        if (args.length == 1) //Send the given list
            return Arrays.asList("5m", "1h", "3h", "1d", "1d12h30m", "7d", "30d");
        else if (args.length == 2){ //Send a list with all online players
            List<String> online = new ArrayList<>();
            Bukkit.getOnlinePlayers().forEach(player -> online.add(player.getName()));
            return online;
        }else //Send nothing to the list
            return null;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        if (!Core.hasPermission(sender, command.getPermission())) { //Check if the user has permission to ban a player, if no, then send a message
            sender.sendMessage(Core.getPrefix() + MessageHandler.getMessage("general.noPermission")); //The no permission message, it's configurable
            return true;
        }
        if (args.length < 2){ //Check if the command has enough arguments (Min. 2)
            sender.sendMessage(Core.getPrefix() + "§c" + command.getUsage().replace("<command>", label)); //Send the command usage with the alias (using the <command> placeholder)
            return true;
        }
        // Color codes are stripped from the name so it matches the stored ban names and the player
        // lookups.
        args[1] = ChatColor.stripColor(args[1]); //Strip chatcolors
        OfflinePlayer target = Bukkit.getPlayerExact(args[1]) != null ? Bukkit.getPlayerExact(args[1]) : Bukkit.getOfflinePlayer(args[1]); //Use the online player if there is one, otherwise the offline player
        // The bypass permission only counts when the target is online and the sender is a player,
        // so the console can still ban bypass holders.
        if (target !=  null && target.isOnline() && target.getPlayer().hasPermission("advancedbansystem.bypass") && (sender instanceof Player)){ //Check if the target is online and has the "bypass" permission
            sender.sendMessage(Core.getPrefix() + MessageHandler.getMessage("general.player.hasBypass", target.getName()));
            return true;
        }
        String targetUsername = target == null ? args[1] : target.getName(); //If target is null, then targetUsername will get args[1] (as nickname given), if not null, then the username from OfflinePlayer/Player#getName is for chat, etc.
        // This check comes before the duration is parsed, so an existing ban is never replaced or
        // extended by this command.
        if (Core.getInstance().getBanHandler().isBanned(IBanHandler.BanType.PLAYERS, targetUsername)){ //Check if the player already banned, if yes, then send a massage
            sender.sendMessage(Core.getPrefix() + MessageHandler.getMessage("commands.timeban.player.isBaned", targetUsername));
            return true;
        }
        String dateDiff = args[0]; //First argument is the string, so time pattern
        Date parsedFuture; //Date for the ban expire date
        try {
            // The true flag asks DateUtil for a date in the future. Any parse failure stops the
            // command before a ban is stored and shows the exception message.
            parsedFuture = new Date(DateUtil.parseDateDiff(dateDiff, true)); //Parse the time if in future, and getting the date instance of that
        } catch (Exception e) { //If error, then send message with attached error text
            sender.sendMessage(Core.getPrefix() + "§4There is an error while parsing the expires date... (" + e.getMessage() + ")");
            return true;
        }
        // The default reason is used only when nothing follows the name. Given words are joined
        // with single spaces, so ["1d","Steve","bad","words"] gives "bad words".
        StringBuilder reason = new StringBuilder(MessageHandler.getMessage("commands.timeban.defaultreason")); //Create a string builder with the default reason
        if (args.length >= 3){ //Check if the command has a reason, if yes, then this list starts the loop at args[2]
            reason = new StringBuilder();
            for (int i=2;i < args.length;i++){ //Loop through the args
                reason.append(args[i]);
                if (i != (args.length - 1)) //Add ' ' between the words, not after the last one
                    reason.append(" ");
            }
        }
        // The ban is stored before the kick. The reason has its & color codes translated.
        Core.getInstance().getBanHandler().addBan(IBanHandler.BanType.PLAYERS, targetUsername, ChatColor.translateAlternateColorCodes('&', reason.toString().trim()), parsedFuture, sender.getName(), Core.getInstance().getServer().getServerName()); //The ban process, go to the ban handler
        // Only an online target is kicked. An offline target is banned without a kick.
        if (target != null && target.isOnline()) //Kick the player (If online)...
            target.getPlayer().kickPlayer(Core.getInstance().getBanHandler().getKickMessage(KickType.TIMEBAN, ChatColor.translateAlternateColorCodes('&', reason.toString().trim()), parsedFuture, sender.getName()));
        // This is only a notice. The ban is already stored even for a name never seen on this
        // server.
        if (target == null || !target.hasPlayedBefore()) //Check if player has not played, then send a message
            sender.sendMessage(Core.getPrefix() + MessageHandler.getMessage("general.player.hasNotPlayedHere", targetUsername)); //has not played here message...
        // The broadcast is limited to holders of this command's permission.
        Core.broadcast(Core.getPrefix() + MessageHandler.getMessage("commands.timeban.broadcast", sender.getName(), targetUsername, new SimpleDateFormat("dd.MM.yyyy HH:mm:ss").format(parsedFuture), ChatColor.translateAlternateColorCodes('&', reason.toString().trim())), command.getPermission()); //Broadcast message...
        return true; //Command was successful
    }
}
