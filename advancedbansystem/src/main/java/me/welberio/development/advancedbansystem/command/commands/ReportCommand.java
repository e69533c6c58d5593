package me.welberio.development.advancedbansystem.command.commands;

import java.awt.Color;

import me.welberio.development.advancedbansystem.Core;
import me.welberio.development.advancedbansystem.utils.discord.DiscordWebhook;
import me.welberio.development.advancedbansystem.utils.discord.EmbedObject;
import me.welberio.development.advancedbansystem.utils.string.MessageHandler;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

/**
 * Lets a player report another online player to staff in chat and through the Discord webhook.
 */
public class ReportCommand implements CommandExecutor {

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        // Only players may report, because the footer casts the sender to Player to read its UUID.
        if (!(sender instanceof Player)){
            sender.sendMessage(Core.getPrefix() + MessageHandler.getMessage("general.noPlayer")); //Only players can report
            return true;
        }
        if (args.length < 1){ //Check if the command has enough arguments (Min 1), if no, then send the command usage
            sender.sendMessage(Core.getPrefix() + "§c" + command.getUsage().replace("<command>", label));
            return true;
        }
        // Only an exact online name works, because the target's location is read from the live
        // player.
        Player target = Bukkit.getPlayerExact(args[0]); //Get the online player by the command input
        if (target == null){ //Check if the player is offline or not, if though, that gets a message to the sender
            sender.sendMessage(Core.getPrefix() + MessageHandler.getMessage("general.player.isOffline", args[0]));
            return true;
        }
        // Unlike the ban and mute commands, there is no default reason, so the reason may be
        // empty. Each word gets a trailing space, which the trim below removes.
        StringBuilder reason = new StringBuilder(); //Create a string builder for the reason
        if (args.length >= 2){ //Check if the command has a reason, if yes, then this list starts the loop at args[1]
            for (int i=1;i < args.length;i++){ //Loop through the args
                reason.append(args[i]).append(" ");
            }
        }
        String reasonString = ChatColor.translateAlternateColorCodes('&', reason.toString().trim()); //Translate color codes, and remove spaces at beginning and end
        sender.sendMessage(Core.getPrefix() + MessageHandler.getMessage("commands.report.success", target.getName(), reasonString));
        // The broadcast is limited to the advancedbansystem.reports.receive permission.
        Core.broadcast(Core.getPrefix() + MessageHandler.getMessage("commands.report.broadcast", sender.getName(), target.getName(), reasonString), "advancedbansystem.reports.receive");
        DiscordWebhook webhook = new DiscordWebhook(Core.getInstance().getWebhookUrl());
        EmbedObject object = new EmbedObject();
        object.setColor(Color.RED)
                .setAuthor(sender.getName(), "", "https://cravatar.eu/helmavatar/" + sender.getName() + ".png")
                .setThumbnail("https://cravatar.eu/helmavatar/" + target.getName() + ".png")
                .setTitle("-------- AdvancedBanSystem --------");

        object.addField("Reporter", sender.getName(), true)
                .addField("Reported Player (TARGET)", target.getName(), true)
                .addField("Reason", ChatColor.stripColor(reasonString), true)
                .addField("Target Location", target.getLocation().toString(), true);
        object.setFooter("Reporter UUID: " + ((Player) sender).getUniqueId().toString() + " | Reported Player UUID: " + target.getUniqueId().toString(), "");
        webhook.addEmbed(object);
        webhook.execute();
        return true;
    }
}
