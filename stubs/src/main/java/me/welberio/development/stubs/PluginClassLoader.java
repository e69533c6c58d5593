// Stand-in for the Bukkit server: the class loader of one plugin.
package me.welberio.development.stubs;

import java.io.File;
import java.net.URL;
import java.net.URLClassLoader;

import org.bukkit.Server;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * Loads one plugin jar or classes directory, with the server's loader as parent. While it creates
 * the plugin's main class, {@link #loading()} hands it to the {@link JavaPlugin} constructor.
 */
public final class PluginClassLoader extends URLClassLoader {

    private static final ThreadLocal<PluginClassLoader> LOADING = new ThreadLocal<>();

    private final Server server;
    private PluginDescriptionFile description;
    private File dataFolder;

    PluginClassLoader(URL url, ClassLoader parent, Server server) {
        super(new URL[] {url}, parent);
        this.server = server;
    }

    /**
     * The loader whose plugin is being created on this thread, or null.
     */
    public static PluginClassLoader loading() {
        return LOADING.get();
    }

    /**
     * Creates the main class named in the description.
     */
    JavaPlugin createPlugin(PluginDescriptionFile description, File dataFolder) throws ReflectiveOperationException {
        this.description = description;
        this.dataFolder = dataFolder;
        LOADING.set(this);
        try {
            Class<? extends JavaPlugin> main = Class.forName(description.getMain(), true, this).asSubclass(JavaPlugin.class);
            return main.getDeclaredConstructor().newInstance();
        } finally {
            LOADING.remove();
        }
    }

    public PluginDescriptionFile getDescription() {
        return description;
    }

    public File getDataFolder() {
        return dataFolder;
    }

    public Server getServer() {
        return server;
    }
}
