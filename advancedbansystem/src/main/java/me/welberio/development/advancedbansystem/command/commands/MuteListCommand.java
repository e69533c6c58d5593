package me.welberio.development.advancedbansystem.command.commands;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import me.welberio.development.advancedbansystem.Core;
import me.welberio.development.advancedbansystem.handlers.mute.MuteEntry;
import me.welberio.development.advancedbansystem.utils.string.MessageHandler;

import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabCompleter;

/**
 * Lists all muted players, or shows the details of one mute when a muted name is given as the
 * first argument.
 */
public class MuteListCommand implements CommandExecutor, TabCompleter {


    @Override
    public List<String> onTabComplete(CommandSender commandSender, Command command, String label, String[] args) {
        // Only the first argument gets suggestions. A null return lets Bukkit fall back to its
        // default completion of online player names.
        if (args.length == 1) {
            List<String> mutedPlayers = new ArrayList<>();
            if (Core.getInstance().getMuteHandler().getEntrys() != null && Core.getInstance().getMuteHandler().getEntrys().length >= 1){
                for (MuteEntry entry : Core.getInstance().getMuteHandler().getEntrys())
                    mutedPlayers.add(entry.getTarget());
                return mutedPlayers;
            }else
                return null;
        }else
            return null;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {

        //<editor-fold desc="Permission check">
        if (!Core.hasPermission(sender, command.getPermission())) { //Check if the command sender has the permission to use this command
            sender.sendMessage(Core.getPrefix() + MessageHandler.getMessage("general.noPermission")); //Send no-permission message
            return true;
        }//</editor-fold>

        // A name that is not muted does not cause an error here. It falls through to the full
        // list, and any extra arguments are ignored.
        if (args.length >= 1 && Core.getInstance().getMuteHandler().isMuted(args[0])){ //Check if the given user is muted, if yes, show the details of the mute
            MuteEntry entry = Core.getInstance().getMuteHandler().getEntry(args[0]); //Get Mute entry of that user
            // A missing expiry shows as "never" and a missing creation date as "????". The values
            // fill the message in this order: target, reason, expiry, created, source.
            String[] entryInfo = MessageHandler.getMessages("commands.mutelist.entryinfo", entry.getTarget(), ChatColor.translateAlternateColorCodes('&', entry.getReason()), entry.getExpired() == null ? "never" : new SimpleDateFormat("dd.MM.yyyy HH:mm:ss").format(entry.getExpired()), entry.getCreated() == null ? "????" : new SimpleDateFormat("dd.MM.yyyy HH:mm:ss").format(entry.getCreated()), entry.getSource()); //Get the information lines of the mute entry
            sender.sendMessage("§8------------§7[§e AdvancedBanSystem §7]§8------------"); //Send info from muted player
            sender.sendMessage("                §bMute entry information");
            sender.sendMessage("");
            for (String info : entryInfo)
                sender.sendMessage(info);
            sender.sendMessage("");
            sender.sendMessage("§8------------§7[§e AdvancedBanSystem §7]§8------------");
            return true;
        }
        StringBuilder builder = new StringBuilder();
        MuteEntry[] entries = Core.getInstance().getMuteHandler().getEntrys(); //Get the array with all current muted people as Mute entry
        // The names are joined like a sentence, so A, B, C becomes "A, B and C", and a single
        // entry becomes just "A".
        if (entries != null && entries.length >= 1){ //Check if the array is empty, if no then loop through the mute entrys and add the user names to the message (separated with ","), the last one is joined with "and"
            for (int i=0;i<entries.length;i++){
                // The last name gets " and " instead of a comma, but only when there are two or
                // more names. The first name gets no separator because the builder is still empty.
                if (entries.length > 1 && i == entries.length - 1)
                    builder.append(" §7and§r ");
                else
                    builder.append(builder.length() == 0 ? "" : "§7,§r ");
                builder.append("§c").append(entries[i].getTarget());
            }
            sender.sendMessage(Core.getPrefix() + MessageHandler.getMessage("commands.mutelist.message", entries.length)); //Send info message + the length of the muted player list
            sender.sendMessage(builder.toString()); //Send muted player list
        }else
            sender.sendMessage(Core.getPrefix() + MessageHandler.getMessage("commands.mutelist.list_is_empty")); //The list is empty
        return true;
    }
}
