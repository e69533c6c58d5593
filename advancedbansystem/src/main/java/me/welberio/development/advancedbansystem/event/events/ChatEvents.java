/*
 * Enforces mutes on chat and commands. Both handlers look up the sender's mute entry by name. An
 * entry whose expiry has passed is removed on the spot by SYSTEM, and the message or command goes
 * through. Otherwise the player is shown the mute info and the event is cancelled. Commands listed
 * under chat.mute.allowedcommands pass even while muted.
 */
package me.welberio.development.advancedbansystem.event.events;

import java.util.Date;
import java.util.List;

import me.welberio.development.advancedbansystem.Core;
import me.welberio.development.advancedbansystem.handlers.mute.MuteEntry;
import me.welberio.development.advancedbansystem.utils.string.MessageHandler;

import org.bukkit.ChatColor;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.event.player.PlayerCommandPreprocessEvent;

public class ChatEvents implements Listener {

    @EventHandler
    public void onChat(AsyncPlayerChatEvent event) {
        Player player = event.getPlayer();

        if (Core.getInstance().getMuteHandler().isMuted(player.getName())) {
            MuteEntry entry =
                    Core.getInstance().getMuteHandler().getEntry(player.getName());
            Date expires = entry.getExpired();

            // A null expiry skips the time check, so the mute stays in force until lifted by
            // command.
            if (expires != null) {
                if (System.currentTimeMillis() >= expires.getTime()) {
                    player.sendMessage(Core.getPrefix() + MessageHandler.getMessage("commands.unmute.player.unmuted", "System"));

                    Core.getInstance().getMuteHandler().unmute(player.getName(), "Unmuted by SYSTEM", "SYSTEM",
                            Core.getInstance().getServer().getServerName());

                    // Returning without cancelling lets this chat message through after the mute
                    // is lifted.
                    return;
                }
            }

            player.sendMessage(Core.getInstance().getMuteHandler().getInfoMessage(
                    ChatColor.translateAlternateColorCodes('&', entry.getReason().trim()),
                    entry.getExpired(), entry.getSource()));

            // Cancelling stops the message from reaching chat.
            event.setCancelled(true);
        }
    }

    @EventHandler
    public void onSendCommand(PlayerCommandPreprocessEvent event) {
        Player player = event.getPlayer();

        if (Core.getInstance().getMuteHandler().isMuted(player.getName())) {
            // Takes the first word and deletes every slash in it: "/msg Bob hi" gives "msg".
            String command = event.getMessage().split(" ")[0].replaceAll("/", "");
            MuteEntry entry =
                    Core.getInstance().getMuteHandler().getEntry(player.getName());
            Date expires = entry.getExpired();

            if (expires != null) {
                if (System.currentTimeMillis() >= expires.getTime()) {
                    player.sendMessage(Core.getPrefix() + MessageHandler.getMessage("commands.unmute.player.unmuted", "System"));

                    Core.getInstance().getMuteHandler().unmute(player.getName(), "Unmuted by SYSTEM", "SYSTEM",
                            Core.getInstance().getServer().getServerName());

                    return;
                }
            }

            // The command name is compared case-insensitively against each configured entry; an
            // empty list lets no command through.
            List<String> allowedCommands = Core.getInstance().getConfig().getStringList("chat.mute.allowedcommands");
            if (allowedCommands.stream().anyMatch(command::equalsIgnoreCase)) {
                return;
            }

            player.sendMessage(Core.getInstance().getMuteHandler().getInfoMessage(
                    ChatColor.translateAlternateColorCodes('&', entry.getReason().trim()),
                    entry.getExpired(), entry.getSource()));

            // Blocks the command after the player has been shown why.
            event.setCancelled(true);
        }
    }
}
