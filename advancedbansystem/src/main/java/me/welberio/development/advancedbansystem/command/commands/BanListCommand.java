/*
 * Lists bans or shows details of one ban. With no argument it lists the names of all banned
 * players. "ip" switches the list to IP bans. Any other argument is looked up as an IP ban when it
 * parses as an IP and as a player ban otherwise, and a match prints a framed info block. Tab
 * completion suggests the targets of all player bans.
 */
package me.welberio.development.advancedbansystem.command.commands;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import me.welberio.development.advancedbansystem.Core;
import me.welberio.development.advancedbansystem.handlers.ban.BanEntry;
import me.welberio.development.advancedbansystem.handlers.ban.IBanHandler;
import me.welberio.development.advancedbansystem.utils.string.MessageHandler;
import me.welberio.development.advancedbansystem.utils.string.StringUtils;

import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabCompleter;

public class BanListCommand implements CommandExecutor, TabCompleter {

    /**
     * Only the first argument is completed, with every banned player name and no filtering by what
     * was typed. Returning null leaves Bukkit to fall back to its default completion.
     */
    @Override
    public List<String> onTabComplete(CommandSender commandSender, Command command, String label, String[] args) {
        if (args.length == 1) {
            IBanHandler.BanType banType = IBanHandler.BanType.PLAYERS;
            List<String> bannedUsers = new ArrayList<>();
            if (Core.getInstance().getBanHandler().getEntrys(banType) == null || Core.getInstance().getBanHandler().getEntrys(banType).length < 1)
                return null;
            for (BanEntry entry : Core.getInstance().getBanHandler().getEntrys(banType)) {
                bannedUsers.add(entry.getTarget());
            }
            return bannedUsers;
        }
        return null;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        if (!Core.hasPermission(sender, command.getPermission())) {
            sender.sendMessage(Core.getPrefix() + MessageHandler.getMessage("general.noPermission"));
            return true;
        }
        // The type defaults to player bans and switches to IP bans only for the literal "ip" or an
        // argument that looks like an IP.
        IBanHandler.BanType banType = IBanHandler.BanType.PLAYERS;
        if (args.length >= 1) {
            if (args[0].equalsIgnoreCase("ip")) {
                banType = IBanHandler.BanType.IP;
            } else {
                if (StringUtils.isValidIP(args[0])) banType = IBanHandler.BanType.IP;
                if (Core.getInstance().getBanHandler().isBanned(banType, args[0])) {
                    BanEntry entry = Core.getInstance().getBanHandler().getEntry(banType, args[0]);

                    // The date pattern gives, for example, "05.03.2024 14:07:09". A null expiry
                    // prints "never" and a null creation time prints "????".
                    String[] entryInfo = MessageHandler.getMessages("commands.banlist.entryinfo", entry.getTarget(),
                            ChatColor.translateAlternateColorCodes('&', entry.getReason()),
                            entry.getExpired() == null ? "never" : new SimpleDateFormat("dd.MM.yyyy HH:mm:ss").format(entry.getExpired()),
                            entry.getCreated() == null ? "????" : new SimpleDateFormat("dd.MM.yyyy HH:mm:ss").format(entry.getCreated()),
                            entry.getSource());

                    sender.sendMessage("§8------------§7[§e AdvancedBanSystem §7]§8------------");
                    sender.sendMessage("                  §bBan information");
                    sender.sendMessage("");
                    for (String info : entryInfo) {
                        sender.sendMessage(info);
                    }
                    sender.sendMessage("");
                    sender.sendMessage("§8------------§7[§e AdvancedBanSystem §7]§8------------");
                    return true;
                } else {
                    // If the argument matches no ban, the code falls through to the full player
                    // ban list instead of reporting an error.
                    banType = IBanHandler.BanType.PLAYERS;
                }
            }
        }
        StringBuilder builder = new StringBuilder();
        BanEntry[] entries = Core.getInstance().getBanHandler().getEntrys(banType);
        if (entries == null || entries.length < 1) {
            sender.sendMessage(Core.getPrefix() + MessageHandler.getMessage("commands.banlist.list_is_empty"));
            return true;
        }
        // Separators are added before each name. For the targets A, B and C this builds "§cA§7,§r
        // §cB §7and§r §cC", while a single entry gives just "§cA".
        for (int i = 0; i < entries.length; i++) {
            if (entries.length > 1 && i == entries.length - 1) {
                builder.append(" §7and§r ");
            } else {
                builder.append(builder.length() == 0 ? "" : "§7,§r ");
            }
            builder.append("§c").append(entries[i].getTarget());
        }
        sender.sendMessage(Core.getPrefix() + MessageHandler.getMessage("commands.banlist.message", entries.length));
        sender.sendMessage(builder.toString());
        return true;
    }

}
