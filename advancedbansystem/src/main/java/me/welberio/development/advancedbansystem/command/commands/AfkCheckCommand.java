/*
 * Runs an AFK check: a staff member names an online player, who is shown a one-row menu with a
 * single green wool button and is kicked if nobody clicks it before a delayed task fires. The
 * afkChecks map links each checked player to that pending kick task and is shared by the command,
 * the button listener, the menu close handler and the quit listener. Clicking the button, closing
 * the menu or leaving the server each cancel the task and remove the entry, so a player can be
 * checked again.
 */
package me.welberio.development.advancedbansystem.command.commands;

import java.util.HashMap;

import me.welberio.development.advancedbansystem.Core;
import me.welberio.development.advancedbansystem.handlers.ban.KickType;
import me.welberio.development.advancedbansystem.utils.itemgui.buttons.GuiButton;
import me.welberio.development.advancedbansystem.utils.itemgui.menu.GuiMenu;
import me.welberio.development.advancedbansystem.utils.items.ItemBuilder;
import me.welberio.development.advancedbansystem.utils.items.ItemDataColor;
import me.welberio.development.advancedbansystem.utils.string.MessageHandler;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.scheduler.BukkitRunnable;
import org.bukkit.scheduler.BukkitTask;

public class AfkCheckCommand implements CommandExecutor, Listener {

    /**
     * Keyed by the Player object, so a player has at most one pending check. Entries are removed
     * on accept, on menu close or on quit.
     */
    private final HashMap<Player, BukkitTask> afkChecks = new HashMap<>();

    @Override
    public boolean onCommand(CommandSender sender, Command command, final String label, final String[] args) {
        if (!Core.hasPermission(sender, command.getPermission())) {
            sender.sendMessage(Core.getPrefix() + MessageHandler.getMessage("general.noPermission"));
            return true;
        }
        if (args.length < 1) {
            sender.sendMessage(Core.getPrefix() + "§c" + command.getUsage().replace("<command>", label));
            return true;
        }
        final Player target = Bukkit.getPlayerExact(args[0]);
        if (target == null) {
            sender.sendMessage(Core.getPrefix() + MessageHandler.getMessage("general.player.isOffline", args[0]));
            return true;
        }
        // Refuses a second check while one is pending, which would otherwise replace the map entry
        // and leave the first task running with no way to cancel it.
        if (afkChecks.containsKey(target)) {
            sender.sendMessage(Core.getPrefix() + MessageHandler.getMessage("commands.afkcheck.alreadysend"));
            return true;
        }
        // The delay is 40*60 = 2400 ticks, which is about two minutes at Bukkit's nominal 20 ticks
        // per second.
        afkChecks.put(target, new BukkitRunnable() {
            @Override
            public void run() {
                // The kick is first recorded through the ban handler with "SYSTEM" as the source,
                // and then the player is disconnected with the formatted kick screen.
                Core.getInstance().getBanHandler().kick(target.getName(), MessageHandler.getMessage("commands.afkcheck.kickMessage"), "SYSTEM",
                        target.getServer().getServerName());
                target.kickPlayer(Core.getInstance().getBanHandler().getKickMessage(KickType.KICK, MessageHandler.getMessage("commands.afkcheck.kickMessage"), null, "SYSTEM"));
            }
        }.runTaskLater(Core.getInstance(), 40*60));
        GuiMenu menu = new GuiMenu(MessageHandler.getMessage("commands.afkcheck.inventory.title"), 1, "§aAFK Check");
        GuiButton acceptButton = new GuiButton(
                new ItemBuilder(new ItemStack(Material.WOOL)).color(ItemDataColor.GREEN).name(MessageHandler.getMessage("commands.afkcheck.inventory.button.name")).lore(MessageHandler.getMessages("commands.afkcheck.inventory.button.lore")).build()
        );
        // Cancelling the click event keeps the wool item from being taken out of the menu. The
        // lookup uses whoever clicked, which is the checked player because only they have this
        // menu open.
        acceptButton.withListener(event -> {
            event.setCancelled(true);
            if (afkChecks.containsKey(event.getWhoClicked())) {
                afkChecks.get(event.getWhoClicked()).cancel();
                afkChecks.remove(event.getWhoClicked());
                // Closing the inventory also runs the onClose handler below, which finds no entry
                // by then and does nothing.
                event.getWhoClicked().closeInventory();
            }
        });
        menu.setButton(4, acceptButton);
        // Treats closing the menu without clicking as passing the check, because the pending kick
        // is cancelled here as well.
        menu.setOnClose(guiMenu -> {
            if (afkChecks.containsKey(target)) {
                afkChecks.get(target).cancel();
                afkChecks.remove(target);
            }
        });
        target.openInventory(menu.getInventory());
        sender.sendMessage(Core.getPrefix() + MessageHandler.getMessage("commands.afkcheck.successfullysend", target.getName()));

        return true;
    }

    /**
     * Drops the check when the player leaves, so the task cannot run against someone who is no
     * longer online.
     */
    @EventHandler
    public void onQuit(PlayerQuitEvent event) {
        Player player = event.getPlayer();
        if (afkChecks.containsKey(player)) {
            afkChecks.get(player).cancel();
            afkChecks.remove(player);
        }
    }

}
