/*
 * Lets an in-game player report another player who is online on the proxy. The reason words are
 * joined, confirmed to the reporter and broadcast to holders of the reports-receive permission.
 * The report is also posted as one embed through a Discord webhook. No permission node is given to
 * the superclass, so any player can run it, while console senders are turned away before any
 * lookup.
 */
package me.welberio.development.advancedbansystem.bungeecord.commands;

import java.awt.Color;

import me.welberio.development.advancedbansystem.bungeecord.BungeeCore;
import me.welberio.development.advancedbansystem.utils.discord.DiscordWebhook;
import me.welberio.development.advancedbansystem.utils.discord.EmbedObject;
import me.welberio.development.advancedbansystem.utils.string.MessageHandler;

import net.md_5.bungee.api.ChatColor;
import net.md_5.bungee.api.CommandSender;
import net.md_5.bungee.api.connection.ProxiedPlayer;
import net.md_5.bungee.api.plugin.Command;

public class ReportCommand extends Command {
    public ReportCommand() {
        super("greport");
    }

    @Override
    public void execute(CommandSender sender, String[] args) {
        if (!(sender instanceof ProxiedPlayer)) {
            sender.sendMessage(BungeeCore.getPrefix() + MessageHandler.getMessage("general.noPlayer"));
            return;
        }
        if (args.length < 1) {
            sender.sendMessage(BungeeCore.getPrefix() + "§c/greport [player] (reason...)");
            return;
        }
        // Only players connected to the proxy can be reported. An offline name ends the command
        // with the isOffline message.
        ProxiedPlayer target = BungeeCore.getInstance().getProxy().getPlayer(args[0]);
        if (target == null) {
            sender.sendMessage(BungeeCore.getPrefix()+MessageHandler.getMessage("general.player.isOffline", args[0]));
            return;
        }
        // Each word after the name gets a trailing space that the trim below removes, so /greport
        // X spam bots gives "spam bots". With only a name, the reason is an empty string.
        StringBuilder reason = new StringBuilder();
        if (args.length >= 2) {
            for (int i = 1; i < args.length; i++) {
                reason.append(args[i]).append(" ");
            }
        }
        // & codes become chat colour codes for the in-game messages. The Discord field strips them
        // again, so the embed shows plain text.
        String reasonString = ChatColor.translateAlternateColorCodes('&', reason.toString().trim());

        sender.sendMessage(BungeeCore.getPrefix() + MessageHandler.getMessage("commands.greport.success", target.getName(), reasonString));
        BungeeCore.broadcast(BungeeCore.getPrefix() + MessageHandler.getMessage("commands.greport.broadcast", sender.getName(), target.getName(), reasonString), "advancedbansystem.reports.receive");
        DiscordWebhook webhook = new DiscordWebhook(BungeeCore.getInstance().getWebhookUrl());
        EmbedObject object  = new EmbedObject();
        // The embed's author and thumbnail both use avatar images looked up by player name, for
        // the reporter and the target.
        object.setColor(Color.RED).setAuthor(sender.getName(), "", "https://cravatar.eu/helmavatar/"+sender.getName()+".png").setThumbnail("https://cravatar.eu/helmavatar/"+target.getName()+".png").setTitle("-------- AdvancedBanSystem --------");
        object.addField("Reporter", sender.getName(), true).addField("Reported Player (TARGET)", target.getName(), true).addField("Reason", ChatColor.stripColor(reasonString), true).addField("Target Server", target.getServer().getInfo().getName(), true);
        // The cast holds because non-player senders already returned at the top of execute.
        object.setFooter("Reporter UUID: "+((ProxiedPlayer) sender).getUniqueId().toString() + " | Reported Player UUID: " + target.getUniqueId().toString(), "");
        webhook.addEmbed(object);
        webhook.execute();
    }
}
