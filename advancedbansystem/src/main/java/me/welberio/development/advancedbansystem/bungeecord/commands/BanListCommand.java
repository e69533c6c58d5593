/*
 * Shows either details of one ban or a list of all banned targets of one type. Any argument other
 * than "ip" is tried as an IP if it validates as one, otherwise as a player name, and an existing
 * ban prints a framed block of entry fields. If no ban matches, the command falls through to
 * listing player bans. The literal argument "ip" lists IP bans, and no argument lists player bans.
 * The list shows the entry count, then the names joined with commas and a final "and".
 */
package me.welberio.development.advancedbansystem.bungeecord.commands;

import java.text.SimpleDateFormat;

import me.welberio.development.advancedbansystem.bungeecord.BungeeCore;
import me.welberio.development.advancedbansystem.handlers.ban.BanEntry;
import me.welberio.development.advancedbansystem.handlers.ban.IBanHandler;
import me.welberio.development.advancedbansystem.utils.string.MessageHandler;
import me.welberio.development.advancedbansystem.utils.string.StringUtils;

import net.md_5.bungee.api.ChatColor;
import net.md_5.bungee.api.CommandSender;
import net.md_5.bungee.api.plugin.Command;

public class BanListCommand extends Command {

    public BanListCommand() {
        super("gbanlist", "advancedbansystem.commands.gbanlist");
        try {
            this.setPermissionMessage(BungeeCore.getPrefix() + MessageHandler.getMessage("general.noPermission"));
        } catch (NoSuchMethodError ex) {
            // Method 'Command.setPermissionMessage(String)' does not exist in the current server. (Old server version)
        }
    }

    @Override
    public void execute(CommandSender sender, String[] args) {
        // A sender without permission gets no reply here, while the other commands send the
        // no-permission message.
        if (!BungeeCore.hasPermission(sender, this.getPermission())) return;

        IBanHandler.BanType banType = IBanHandler.BanType.PLAYERS;
        if (args.length >= 1) {
            // The keyword "ip" is compared case-insensitively. Any other argument is first tried
            // as a single-entry lookup.
            if (!args[0].equalsIgnoreCase("ip")) {
                if (StringUtils.isValidIP(args[0])) banType = IBanHandler.BanType.IP;
                if (BungeeCore.getInstance().getBanHandler().isBanned(banType, args[0])) {
                    BanEntry entry = BungeeCore.getInstance().getBanHandler().getEntry(banType, args[0]);
                    // A null expiry shows as "never" and a null creation date as "????". Other
                    // dates use day.month.year with 24-hour time. '&' codes in the stored reason
                    // are translated before display.
                    String[] entryInfo = MessageHandler.getMessages("commands.gbanlist.entryinfo", entry.getTarget(), ChatColor.translateAlternateColorCodes('&', entry.getReason()), (entry.getExpired() == null) ? "never" : new SimpleDateFormat("dd.MM.yyyy HH:mm:ss").format(entry.getExpired()), (entry.getCreated() == null) ? "????" : new SimpleDateFormat("dd.MM.yyyy HH:mm:ss").format(entry.getCreated()), entry.getSource());
                    sender.sendMessage("§8------------§7[§e AdvancedBanSystem §7]§8------------");
                    sender.sendMessage("                  §bBan information");
                    sender.sendMessage("");
                    for (String info : entryInfo) sender.sendMessage(info);
                    sender.sendMessage("");
                    sender.sendMessage("§8------------§7[§e AdvancedBanSystem §7]§8------------");
                    return;
                }
                // No entry matched, so the type is reset to players even if the argument looked
                // like an IP, and the full player list follows.
                banType = IBanHandler.BanType.PLAYERS;
            } else {
                banType = IBanHandler.BanType.IP;
            }
        }
        StringBuilder builder = new StringBuilder();

        BanEntry[] entries = BungeeCore.getInstance().getBanHandler().getEntrys(banType);
        // A null or empty array is reported with the empty-list message, so a blank line is never
        // sent.
        if (entries == null || entries.length < 1) {
            sender.sendMessage(BungeeCore.getPrefix() + MessageHandler.getMessage("commands.gbanlist.list_is_empty"));
            return;
        }

        // The first name gets no separator, middle names get a comma, and the last name of a list
        // with more than one entry gets " and " instead. Three entries A, B and C give "A, B and
        // C" with color codes, and a single entry is just its name.
        for (int i = 0; i < entries.length; i++) {
            if (entries.length > 1 && i == entries.length - 1) {
                builder.append(" §7and§r ");
            } else builder.append(builder.length() == 0 ? "" : "§7,§r ");
            builder.append("§c").append(entries[i].getTarget());
        }

        sender.sendMessage(BungeeCore.getPrefix() + MessageHandler.getMessage("commands.gbanlist.message", entries.length));
        sender.sendMessage(builder.toString());
    }
}
