/*
 * BungeeCord counterpart of the Bukkit entry point, wiring the same ban and mute handlers into the
 * proxy. onEnable stores the singleton, copies config.yml and discord.yml into a fixed plugin
 * folder if absent, and loads both with the plugin's own YAML classes. It then runs the optional
 * file updates and sets the locale. Next it builds the handlers with the webhook URL, read
 * unchecked from discord.yml, and registers thirteen commands and one listener before the update
 * check. The static helpers mirror the Bukkit ones but read the loaded configuration through the
 * singleton.
 */
package me.welberio.development.advancedbansystem.bungeecord;

import java.io.File;
import java.io.IOException;

import me.welberio.development.advancedbansystem.bungeecord.commands.BanCommand;
import me.welberio.development.advancedbansystem.bungeecord.commands.BanIPCommand;
import me.welberio.development.advancedbansystem.bungeecord.commands.BanListCommand;
import me.welberio.development.advancedbansystem.bungeecord.commands.GUserInfoCommand;
import me.welberio.development.advancedbansystem.bungeecord.commands.KickCommand;
import me.welberio.development.advancedbansystem.bungeecord.commands.MuteCommand;
import me.welberio.development.advancedbansystem.bungeecord.commands.MuteListCommand;
import me.welberio.development.advancedbansystem.bungeecord.commands.ReportCommand;
import me.welberio.development.advancedbansystem.bungeecord.commands.TimebanCommand;
import me.welberio.development.advancedbansystem.bungeecord.commands.TimemuteCommand;
import me.welberio.development.advancedbansystem.bungeecord.commands.UnbanCommand;
import me.welberio.development.advancedbansystem.bungeecord.commands.UnbanIPCommand;
import me.welberio.development.advancedbansystem.bungeecord.commands.UnmuteCommand;
import me.welberio.development.advancedbansystem.bungeecord.events.LoginAndChatEvents;
import me.welberio.development.advancedbansystem.handlers.ban.BanHandler;
import me.welberio.development.advancedbansystem.handlers.mute.MuteHandler;
import me.welberio.development.advancedbansystem.utils.files.Configuration;
import me.welberio.development.advancedbansystem.utils.files.FileUtils;
import me.welberio.development.advancedbansystem.utils.files.ResourceLoader;
import me.welberio.development.advancedbansystem.utils.files.YamlConfiguration;
import me.welberio.development.advancedbansystem.utils.string.MessageHandler;
import me.welberio.development.advancedbansystem.web.Updater;

import net.md_5.bungee.api.ChatColor;
import net.md_5.bungee.api.CommandSender;
import net.md_5.bungee.api.plugin.Plugin;

public class BungeeCore extends Plugin {

    /**
     * Set first in onEnable; getPrefix falls back while it is null, while the other helpers
     * dereference it directly.
     */
    private static BungeeCore instance;
    private BanHandler banHandler;
    private MuteHandler muteHandler;
    /**
     * Loaded once in onEnable; if loading throws, the stack trace is printed and the field stays
     * unset.
     */
    private Configuration discordConfig;
    /**
     * The main config, read once at enable time; later getString and getBoolean calls all go
     * through this object.
     */
    private Configuration configuration;
    private Updater updater;

    /**
     * Same rule as the Bukkit variant: '&' codes are translated and one space is appended, an
     * empty prefix gives "", and a literal fallback is used before enabling.
     */
    public static String getPrefix() {
        if (BungeeCore.instance != null) {
            if (BungeeCore.instance.getConfiguration().getString("chat.prefix").isEmpty()) {
                return "";
            } else {
                return ChatColor.translateAlternateColorCodes('&', BungeeCore.instance.getConfiguration().getString("chat.prefix")) + " ";
            }
        } else {
            return "§c§lAdvancedBanSystem §8§l» ";
        }
    }

    public static BungeeCore getInstance() {
        return BungeeCore.instance;
    }

    /**
     * Check if given User is an exempted player
     * @param username Username of player
     * @return is in exempt list
     */
    public static boolean isExemptedPlayer(String username) {
        // Case-insensitive match against the exemptedplayers list, so "Steve" matches an entry
        // "steve".
        return getInstance().getConfiguration().getStringList("exemptedplayers").stream().anyMatch(username::equalsIgnoreCase);
    }



    public static boolean hasPermission(CommandSender sender, String permission) {
        // Like the Bukkit variant, holders of the wildcard node pass every check. Being exempted
        // only protects a player from punishment and grants no permission.
        return (sender.hasPermission(permission) || sender.hasPermission("advancedbansystem.commands.*"));
    }

    /**
     * Broadcast a specific message to console and players who can read it
     * @param message Message to broadcast
     * @param permission Permission to broadcast
     */
    public static void broadcast(String message, String permission) {
        // Every copy is prefixed with the proxy name in brackets; with the name "X", the message
        // "hi" is sent as "[X] hi". The console always receives it, players only with the
        // permission.
        getInstance().getProxy().getConsole().sendMessage("[" + getInstance().getProxy().getName() + "] " + message);
        getInstance().getProxy().getPlayers().forEach(player -> {
            if (player.hasPermission(permission)) {
                player.sendMessage("[" + getInstance().getProxy().getName() + "] " + message);
            }
        });
    }


    @Override
    public void onEnable() {
        BungeeCore.instance = this;
        // Resources go to a relative path under the proxy's working directory, and the false flag
        // keeps files that already exist; both are saved before the loads below read them.
        ResourceLoader.get().saveResource(new File("plugins/AdvancedBanSystem/"), "config.yml", false);
        ResourceLoader.get().saveResource(new File("plugins/AdvancedBanSystem/"), "discord.yml", false);
        try {
            // An IOException is only printed, leaving configuration unset; the getBoolean calls
            // below then run on that field.
            this.configuration = new YamlConfiguration().load(new File("plugins/AdvancedBanSystem/", "config.yml"));
        } catch (IOException e) {
            e.printStackTrace();
        }
        try {
            this.discordConfig = new YamlConfiguration().load(new File("plugins/AdvancedBanSystem/", "discord.yml"));
        } catch (IOException e) {
            e.printStackTrace();
        }

        // The update flags come from the configuration loaded above, and the updates act on
        // getDataFolder(). The loaded configuration object is not reloaded afterwards, so it keeps
        // the values read before the update.
        if (getConfiguration().getBoolean("system.autoupdate.config", true)) {
            FileUtils.updateGivenFile(getDataFolder(), "config.yml");
        }

        if (getConfiguration().getBoolean("system.autoupdate.messagefiles", true)) {
            FileUtils.updateGivenFile(getDataFolder(), "messages_de.yml");
            FileUtils.updateGivenFile(getDataFolder(), "messages_en.yml");
        }

        MessageHandler messageHandler = new MessageHandler();
        // The locale is applied before any handler, command or listener is created.
        messageHandler.updateLocale(getConfiguration().getString("chat.language"));
        // Unlike the Bukkit side, the URL is passed as read from discord.yml without the pattern
        // check, and each getWebhookUrl call reads it again.
        this.banHandler = new BanHandler(getWebhookUrl());
        this.muteHandler = new MuteHandler(getWebhookUrl());
        // Commands and the listener are registered only after the handlers and locale are set up.
        // Each command is a new instance bound to this plugin.
        getProxy().getPluginManager().registerCommand(this, new BanCommand());
        getProxy().getPluginManager().registerCommand(this, new BanIPCommand());
        getProxy().getPluginManager().registerCommand(this, new BanListCommand());
        getProxy().getPluginManager().registerCommand(this, new KickCommand());
        getProxy().getPluginManager().registerCommand(this, new MuteCommand());
        getProxy().getPluginManager().registerCommand(this, new MuteListCommand());
        getProxy().getPluginManager().registerCommand(this, new ReportCommand());
        getProxy().getPluginManager().registerCommand(this, new TimebanCommand());
        getProxy().getPluginManager().registerCommand(this, new TimemuteCommand());
        getProxy().getPluginManager().registerCommand(this, new UnbanCommand());
        getProxy().getPluginManager().registerCommand(this, new UnbanIPCommand());
        getProxy().getPluginManager().registerCommand(this, new UnmuteCommand());
        getProxy().getPluginManager().registerCommand(this, new GUserInfoCommand());
        getProxy().getPluginManager().registerListener(this, new LoginAndChatEvents());
        // Check for an update
        this.updater = new Updater(96751);
        updater.onCheck(getDescription().getVersion());
    }

    public BanHandler getBanHandler() {
        return banHandler;
    }

    public MuteHandler getMuteHandler() {
        return muteHandler;
    }

    public Updater getUpdater() {
        return updater;
    }

    public Configuration getDiscordConfig() {
        return discordConfig;
    }

    public Configuration getConfiguration() {
        return configuration;
    }

    /**
     * Reads discord.webhookurl from the loaded discord config on every call and does no
     * validation.
     */
    public String getWebhookUrl() {
        return discordConfig.getString("discord.webhookurl");
    }
}
