package me.welberio.development.advancedbansystem.command.commands;

import java.util.HashMap;

import me.welberio.development.advancedbansystem.Core;
import me.welberio.development.advancedbansystem.utils.string.MessageHandler;

import org.bukkit.Bukkit;
import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.event.player.PlayerToggleSneakEvent;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;

/**
 * Puts a player into spectator mode, locked onto another player. It ends when the player sneaks,
 * runs the command again, or either side quits.
 */
public class TvCommand implements CommandExecutor, Listener {

    /**
     * Both maps are keyed by Player objects. unsetTv removes the tvPlayers entry at once and the
     * oldLocation entry only after the delayed teleport.
     */
    private final HashMap<Player, Location> oldLocation = new HashMap<>(); //HashMap with the old location of the user
    private final HashMap<Player, Player> tvPlayers = new HashMap<>(); //HashMap with the spectated person


    /**
     * Always ends in SURVIVAL, whatever game mode the player had before. Short invisibility is
     * given for 55 ticks with amplifier 2.
     */
    private void unsetTv(Player player){ //Reset function
        // The spectator target is cleared before the game mode changes away from SPECTATOR.
        if (player.getGameMode() == GameMode.SPECTATOR)
            player.setSpectatorTarget(null);
        player.setGameMode(GameMode.SURVIVAL);
        player.addPotionEffect(new PotionEffect(PotionEffectType.INVISIBILITY, 55, 2), false);
        player.setSneaking(true);
        player.setSneaking(false);
        tvPlayers.remove(player);
        //Teleport back to the old location one second later, unless tv mode was started again
        Bukkit.getScheduler().runTaskLater(Core.getInstance(), () -> {
            try {
                if (tvPlayers.containsKey(player))
                    return;
                player.teleport(oldLocation.get(player));
                oldLocation.remove(player);
            }catch (Exception ignored){}
        }, 20L);
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        if (!(sender instanceof Player)){
            sender.sendMessage(Core.getPrefix() + MessageHandler.getMessage("general.noPlayer"));
            return true;
        }
        Player self = (Player) sender; //Get yourself as player variable
        if (!Core.hasPermission(sender, command.getPermission())) {
            sender.sendMessage(Core.getPrefix() + MessageHandler.getMessage("general.noPermission"));
            return true;
        }
        sender.sendMessage("§bCOMMAND IS CURRENTLY IN §cDEVELOPMENT\n§bTHE FUNCTIONALITY CAN BE §cBUGGY");
        // Running the command again toggles tv mode off, whatever arguments are given.
        if (self.getSpectatorTarget() != null || tvPlayers.containsKey(self)){ //Check if the player is currently in tv mode or not, if yes, do a reset of him
            Player watched = tvPlayers.get(self);
            // Makes this player visible to the watched player again.
            if (watched != null)
                watched.showPlayer(Core.getInstance(), self);
            unsetTv(self);
            return true;
        }
        //Start to set player in tv mode
        if (args.length < 1){
            sender.sendMessage(Core.getPrefix() + "§c" + command.getUsage().replace("<command>", label));
            return true;
        }
        Player target = Bukkit.getPlayerExact(args[0]);
        if (target == null){
            sender.sendMessage(Core.getPrefix() + MessageHandler.getMessage("general.player.isOffline", args[0]));
            return true;
        }
        if (target.getUniqueId().equals(self.getUniqueId())){ //Check if the name is your own
            sender.sendMessage(Core.getPrefix() + MessageHandler.getMessage("commands.tv.selftv"));
            return true;
        }
        // Only the world and coordinates are kept. Yaw and pitch become 0, so the player comes
        // back facing a default direction.
        oldLocation.put(self, new Location(self.getWorld(), self.getLocation().getX(), self.getLocation().getY(), self.getLocation().getZ()));
        tvPlayers.put(self, target);
        self.setGameMode(GameMode.SPECTATOR);
        self.teleport(target.getLocation()); //Teleport to the target before spectating it
        self.setSpectatorTarget(target);

        return true;
    }

    @EventHandler
    public void onQuit(PlayerQuitEvent event){
        Player player = event.getPlayer();
        for (Player spectator : Bukkit.getOnlinePlayers()){
            // Anyone spectating the player who quit is reset and told why.
            if (spectator.getSpectatorTarget() != null && spectator.getSpectatorTarget() == player){ //Check if a spectator bound to the player (Who had quit) exists, if yes, this gets reset
                unsetTv(spectator);
                spectator.sendMessage(Core.getPrefix() + MessageHandler.getMessage("commands.tv.user_goes_offline", event.getPlayer().getName())); //Send a message, what happens
            }
        }
        // The player who quit is also reset if they were watching someone, and sent back at once,
        // as the delayed teleport would come after they are gone.
        if (tvPlayers.containsKey(player)) { //Check if he is in the tv mode, if yes, he gets a reset
            unsetTv(player);
            player.teleport(oldLocation.get(player));
        }
    }

    @EventHandler
    public void onSneak(PlayerToggleSneakEvent event){
        Player player = event.getPlayer();
        if (tvPlayers.containsKey(player)){ //Check if the player is currently in tv mode, if yes, so reset back
            player.setSpectatorTarget(tvPlayers.get(player));
            unsetTv(player);
        }
    }
}
