// Stand-in for the Bukkit server API: the base class of a plugin's main class.
package org.bukkit.plugin.java;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import me.welberio.development.stubs.PluginClassLoader;

import org.bukkit.Server;
import org.bukkit.command.PluginCommand;
import org.bukkit.configuration.Configuration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginDescriptionFile;

/**
 * A plugin loaded from a jar or classes directory; only the server creates it. Its resources
 * (config.yml and others) are read from that jar or directory.
 */
public abstract class JavaPlugin implements Plugin {

    private final PluginClassLoader loader;
    private final Logger logger;
    private final Map<String, PluginCommand> commands = new LinkedHashMap<>();
    private Configuration config;

    /**
     * Takes the description, data folder and server from the loader that the server is creating
     * this plugin through.
     *
     * @throws IllegalStateException when not created by the server
     */
    public JavaPlugin() {
        this.loader = PluginClassLoader.loading();
        if (loader == null) {
            throw new IllegalStateException("A plugin is created by the server only");
        }
        this.logger = Logger.getLogger(loader.getDescription().getName());
        for (Map.Entry<String, Map<String, Object>> entry : loader.getDescription().getCommands().entrySet()) {
            Object usage = entry.getValue().get("usage");
            Object permission = entry.getValue().get("permission");
            commands.put(entry.getKey().toLowerCase(Locale.ROOT), new PluginCommand(
                    usage == null ? null : usage.toString(), permission == null ? null : permission.toString()));
        }
    }

    /**
     * Called by the server once the plugin is loaded.
     */
    public void onEnable() {
    }

    public PluginDescriptionFile getDescription() {
        return loader.getDescription();
    }

    /**
     * plugins/&lt;name&gt; below the working directory.
     */
    public File getDataFolder() {
        return loader.getDataFolder();
    }

    public Server getServer() {
        return loader.getServer();
    }

    /**
     * A logger named after the plugin.
     */
    public Logger getLogger() {
        return logger;
    }

    /**
     * The plugin.yml command with this name, or null.
     */
    public PluginCommand getCommand(String name) {
        return commands.get(name.toLowerCase(Locale.ROOT));
    }

    /**
     * config.yml of the data folder, read on first use; a key missing there falls back to the
     * plugin's own config.yml.
     */
    public synchronized Configuration getConfig() {
        if (config == null) {
            YamlConfiguration loaded = YamlConfiguration.loadConfiguration(new File(getDataFolder(), "config.yml"));
            URL defaults = loader.findResource("config.yml");
            if (defaults != null) {
                try (Reader reader = new InputStreamReader(open(defaults), StandardCharsets.UTF_8)) {
                    loaded.setDefaults(YamlConfiguration.loadConfiguration(reader));
                } catch (IOException | RuntimeException e) {
                    logger.log(Level.SEVERE, "Cannot load the default config.yml", e);
                }
            }
            config = loaded;
        }
        return config;
    }

    /**
     * Copies the plugin's config.yml into the data folder unless it is already there.
     */
    public void saveDefaultConfig() {
        if (!new File(getDataFolder(), "config.yml").exists()) {
            saveResource("config.yml", false);
        }
    }

    /**
     * Copies a resource of the plugin into the data folder; an existing file is kept when replace
     * is false.
     *
     * @throws IllegalArgumentException when the plugin has no such resource
     */
    public void saveResource(String resourcePath, boolean replace) {
        String path = resourcePath.replace('\\', '/');
        URL url = loader.findResource(path);
        if (url == null) {
            throw new IllegalArgumentException("The plugin has no resource " + path);
        }
        File out = new File(getDataFolder(), path);
        if (out.exists() && !replace) {
            logger.warning("Could not save " + out.getName() + " to " + out + " because " + out.getName() + " already exists");
            return;
        }
        out.getParentFile().mkdirs();
        try (InputStream in = open(url)) {
            Files.copy(in, out.toPath(), StandardCopyOption.REPLACE_EXISTING);
        } catch (IOException e) {
            logger.log(Level.SEVERE, "Could not save " + out, e);
        }
    }

    /**
     * Opens the URL without the JVM's jar cache, so the jar file is not held open.
     */
    private static InputStream open(URL url) throws IOException {
        URLConnection connection = url.openConnection();
        connection.setUseCaches(false);
        return connection.getInputStream();
    }
}
