/*
 * Shows details of one mute or a list of all muted names. If the argument names a muted player, a
 * framed block of that entry's fields is printed and the method ends. With no argument, or one
 * that is not muted, it falls through to the full list, so an unknown name prints the whole list
 * rather than an error. The list shows the count and the names joined with commas and a final
 * "and".
 */
package me.welberio.development.advancedbansystem.bungeecord.commands;

import java.text.SimpleDateFormat;

import me.welberio.development.advancedbansystem.bungeecord.BungeeCore;
import me.welberio.development.advancedbansystem.handlers.mute.MuteEntry;
import me.welberio.development.advancedbansystem.utils.string.MessageHandler;

import net.md_5.bungee.api.ChatColor;
import net.md_5.bungee.api.CommandSender;
import net.md_5.bungee.api.plugin.Command;

public class MuteListCommand extends Command {
    public MuteListCommand() {
        super("gmutelist", "advancedbansystem.commands.gmutelist");
        try {
            this.setPermissionMessage(BungeeCore.getPrefix() + MessageHandler.getMessage("general.noPermission"));
        } catch (NoSuchMethodError ex) {
            // Method 'Command.setPermissionMessage(String)' does not exist in the current server. (Old server version)
        }
    }

    @Override
    public void execute(CommandSender sender, String[] args) {
        // Unlike the ban list command, a denied sender here receives the no-permission message.
        if (!BungeeCore.hasPermission(sender, this.getPermission())) {
            sender.sendMessage(BungeeCore.getPrefix() + MessageHandler.getMessage("general.noPermission"));
            return;
        }

        if (args.length >= 1) {
            // The argument is passed as typed, without color stripping, to both isMuted and
            // getEntry.
            if (BungeeCore.getInstance().getMuteHandler().isMuted(args[0])) {
                MuteEntry entry = BungeeCore.getInstance().getMuteHandler().getEntry(args[0]);
                // A null expiry shows as "never" and a null creation date as "????". Other dates
                // use day.month.year with 24-hour time, and '&' codes in the reason are
                // translated.
                String[] entryInfo = MessageHandler.getMessages("commands.gmutelist.entryinfo", entry.getTarget(), ChatColor.translateAlternateColorCodes('&', entry.getReason()), (entry.getExpired() == null) ? "never" : new SimpleDateFormat("dd.MM.yyyy HH:mm:ss").format(entry.getExpired()), (entry.getCreated() == null) ? "????" : new SimpleDateFormat("dd.MM.yyyy HH:mm:ss").format(entry.getCreated()), entry.getSource());
                sender.sendMessage("§8------------§7[§e AdvancedBanSystem §7]§8------------");
                sender.sendMessage("                §bMute entry information");
                sender.sendMessage("");
                for (String info : entryInfo) sender.sendMessage(info);
                sender.sendMessage("");
                sender.sendMessage("§8------------§7[§e AdvancedBanSystem §7]§8------------");
                return;
            }
        }
        StringBuilder builder = new StringBuilder();

        MuteEntry[] entries = BungeeCore.getInstance().getMuteHandler().getEntrys();
        // Null and empty results both produce the empty-list message, and the list is not built.
        if (entries == null || entries.length < 1) {
            sender.sendMessage(BungeeCore.getPrefix() + MessageHandler.getMessage("commands.gmutelist.list_is_empty"));
            return;
        }

        // Three entries A, B and C produce "A, B and C" with color codes. Two entries give "A and
        // B", and one entry gives just its name.
        for (int i = 0; i < entries.length; i++) {
            if (entries.length > 1 && i == entries.length - 1) {
                builder.append(" §7and§r ");
            } else builder.append(builder.length() == 0 ? "" : "§7,§r ");
            builder.append("§c").append(entries[i].getTarget());
        }

        sender.sendMessage(BungeeCore.getPrefix() + MessageHandler.getMessage("commands.gmutelist.message", entries.length));
        sender.sendMessage(builder.toString());
    }
}
