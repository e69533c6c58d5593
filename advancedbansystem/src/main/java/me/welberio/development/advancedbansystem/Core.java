/*
 * Bukkit entry point that sets up the ban system when the server enables it and offers static
 * helpers to the rest of the plugin. onEnable stores the singleton first, then refreshes config
 * and message files, sets the locale and loads discord.yml, keeping its webhook URL only when it
 * matches the URL pattern. It then starts the MySQL login on another thread, builds the ban and
 * mute handlers with that URL, registers events and commands, and runs the update check. The
 * static helpers other than getPrefix reach the configuration through the singleton, so they need
 * onEnable to have run first.
 */
package me.welberio.development.advancedbansystem;

import java.io.File;
import java.util.concurrent.CompletableFuture;
import java.util.logging.Level;

import me.welberio.development.advancedbansystem.command.CommandRegistry;
import me.welberio.development.advancedbansystem.event.EventRegistry;
import me.welberio.development.advancedbansystem.handlers.ban.BanHandler;
import me.welberio.development.advancedbansystem.handlers.mute.MuteHandler;
import me.welberio.development.advancedbansystem.utils.files.FileUtils;
import me.welberio.development.advancedbansystem.utils.mysql.MySQL;
import me.welberio.development.advancedbansystem.utils.string.MessageHandler;
import me.welberio.development.advancedbansystem.utils.string.StringUtils;
import me.welberio.development.advancedbansystem.web.Updater;

import net.milkbowl.vault.permission.Permission;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.Configuration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.java.JavaPlugin;

public class Core extends JavaPlugin {

    /**
     * Set at the start of onEnable; isExemptedPlayer and the offline hasPermission dereference it
     * without a null check.
     */
    private static Core instance;
    /**
     * Holds the discord.yml webhook URL only if it matched StringUtils.urlPattern; otherwise it
     * stays null and the handlers are built with null.
     */
    private String webhookUrl;
    private Configuration discordConfig;
    private MySQL mysql;
    private CommandRegistry commandRegistry;
    private EventRegistry eventRegistry;
    private BanHandler banHandler;
    private MuteHandler muteHandler;
    private Updater updater;

    /**
     * Translates '&' colour codes and appends one space, so "&cBans" becomes the coloured "Bans "
     * with the message following it; an empty prefix gives "" with no space; before enabling a
     * fixed literal is used.
     */
    public static String getPrefix() {
        if (Core.instance != null) {
            if (Core.instance.getConfig().getString("chat.prefix").isEmpty()) {
                return "";
            } else {
                return ChatColor.translateAlternateColorCodes('&', Core.instance.getConfig().getString("chat.prefix")) + " ";
            }
        } else {
            return "§c§lAdvancedBanSystem §8§l» ";
        }
    }

    /**
     * Check if given User is an exempted player
     * @param username Username of player
     * @return is in exempt list
     */
    public static boolean isExemptedPlayer(String username) {
        // Matching ignores case, so an entry "steve" exempts "Steve"; an empty list exempts
        // nobody.
        return getInstance().getConfig().getStringList("exemptedplayers").stream().anyMatch(username::equalsIgnoreCase);
    }

    public static boolean hasPermission(CommandSender sender, String permission) {
        // Holding the wildcard node passes every check, whatever permission is asked for.
        return (sender.hasPermission(permission) || sender.hasPermission("advancedbansystem.commands.*"));
    }


    /**
     * This Method checks if the given Player has the permission. The Player can be offline in this specific method
     * @param player The Playername of a possible player who can be offline and has a permission
     * @param permission The permission to check
     * @return has the permission or not
     */
    public static boolean hasPermission(String player, String permission) {
        // An online player is checked directly. An offline one goes through Vault's Permission
        // provider for the first loaded world's name, and without Vault the result is false.
        if (Bukkit.getPlayerExact(player) != null) {
            return Bukkit.getPlayerExact(player).hasPermission(permission);
        } else {
            if (Bukkit.getPluginManager().isPluginEnabled("Vault")) {
                Permission permissionProvider = getInstance().getServer().getServicesManager().getRegistration(Permission.class).getProvider();
                return permissionProvider.playerHas(Bukkit.getWorlds().get(0).getName(), player, permission);
            }
        }
        return false;
    }

    /**
     * Get instance
     * @return instance
     */
    public static Core getInstance() {
        return Core.instance;
    }


    /**
     * Broadcast a specific message to console and players who can read it
     * @param message Message to broadcast
     * @param permission Permission to broadcast
     */
    public static void broadcast(String message, String permission) {
        // The console always gets the message; only players holding the permission do.
        Bukkit.getConsoleSender().sendMessage(message);
        Bukkit.getOnlinePlayers().forEach(player -> {
            if (player.hasPermission(permission)) {
                player.sendMessage(message);
            }
        });
    }


    @Override
    public void onEnable() {
        // Assigned before anything else so the helpers called by the later steps can reach this
        // instance.
        Core.instance = this;

        // Writes the bundled config.yml only when none exists, so the update step below has a file
        // to work on.
        saveDefaultConfig();
        if (getConfig().getBoolean("system.autoupdate.config", true)) {
            FileUtils.updateGivenFile(getDataFolder(), "config.yml");
        }

        if (getConfig().getBoolean("system.autoupdate.messagefiles", true)) {
            FileUtils.updateGivenFile(getDataFolder(), "messages_de.yml");
            FileUtils.updateGivenFile(getDataFolder(), "messages_en.yml");
        }

        // The false flag keeps an existing discord.yml and only writes the bundled one when it is
        // absent, before it is loaded below.
        saveResource("discord.yml", false);
        MessageHandler messageHandler = new MessageHandler();
        // The locale is applied before the handlers and commands are created.
        messageHandler.updateLocale(getConfig().getString("chat.language"));
        this.discordConfig = YamlConfiguration.loadConfiguration(new File(getDataFolder(), "discord.yml"));

        // A value that fails the pattern is logged at SEVERE and not stored, so webhookUrl stays
        // null.
        if (StringUtils.urlPattern.matcher(this.discordConfig.getString("discord.webhookurl")).matches()) {
            this.webhookUrl = this.discordConfig.getString("discord.webhookurl");
        } else {
            getLogger().log(Level.SEVERE, "The given URLString " + this.discordConfig.getString("discord.webhookurl") + " does not matches with the default url pattern");
        }

        String mysqlSett = "mysql.";
        mysql = new MySQL();
        // The login runs asynchronously so enabling does not block on the database. The rest of
        // onEnable does not wait for it, and a failed connection only logs a warning.
        CompletableFuture.runAsync(() -> {
            mysql.login(getConfig().getString(mysqlSett + "hostname"), getConfig().getInt(mysqlSett + "port"), getConfig().getString(mysqlSett + "username"), getConfig().getString(mysqlSett + "password"), getConfig().getString(mysqlSett + "database"));
            if (mysql.isClosed()) {
                mysql.getLogger().warning("Failed to connect to the mysql database. Please check your mysql credentials and other details in config.yml");
            }
        });

        // Both handlers get the webhookUrl value as it stands at this point, which may be null.
        this.banHandler = new BanHandler(this.webhookUrl);
        this.muteHandler = new MuteHandler(this.webhookUrl);

        // Register events
        eventRegistry = new EventRegistry(this);
        eventRegistry.registerAll();
        // Register commands
        commandRegistry = new CommandRegistry(this);
        commandRegistry.registerAll();
        // Check for an update
        updater = new Updater(96751);
        // The running version from the plugin description is passed to the updater for comparison.
        updater.onCheck(getDescription().getVersion());
    }

    public Updater getUpdater() {
        return updater;
    }
    public BanHandler getBanHandler() {
        return banHandler;
    }

    public MuteHandler getMuteHandler() {
        return muteHandler;
    }

    public CommandRegistry getCommandRegistry() {
        return commandRegistry;
    }

    public EventRegistry getEventRegistry() {
        return eventRegistry;
    }

    public Configuration getDiscordConfig() {
        return discordConfig;
    }

    public String getWebhookUrl() {
        return webhookUrl;
    }
}
