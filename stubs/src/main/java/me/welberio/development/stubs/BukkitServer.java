// Stand-in for the Bukkit server: loads plugins from plugins/ and runs them from a text console.
package me.welberio.development.stubs;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLConnection;
import java.net.UnknownHostException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;
import java.util.logging.SimpleFormatter;

import net.milkbowl.vault.permission.Permission;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.OfflinePlayer;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.command.TabCompleter;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.event.player.AsyncPlayerPreLoginEvent;
import org.bukkit.event.player.PlayerCommandPreprocessEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.event.player.PlayerToggleSneakEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.RegisteredServiceProvider;
import org.bukkit.plugin.ServicesManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;

/**
 * A server with one world named "world", driven one console line at a time (see
 * {@link #handle(String)}). Everything it shows goes to one output stream: console messages as
 * they are, a message to a player as "[name] message", and kicks, teleports, game-mode changes and
 * opened inventories as "[kick name] ...", "[teleport name] x y z", "[gamemode name] MODE" and
 * "[inventory name] title: slot=item, ...". Log records are printed as "[LEVEL] [logger] message".
 */
public class BukkitServer implements Server {

    private static final Logger LOGGER = Logger.getLogger("Server");

    private final PrintStream out;
    private final World world = new World() {
        @Override
        public String getName() {
            return "world";
        }
    };
    private final StubPluginManager pluginManager = new StubPluginManager();
    private final StubScheduler scheduler = new StubScheduler();
    private final List<JavaPlugin> plugins = new CopyOnWriteArrayList<>();
    private final List<StubPlayer> online = new CopyOnWriteArrayList<>();
    /** Name of every UUID that tried to join. */
    private final Map<UUID, String> knownNames = new ConcurrentHashMap<>();
    private final Set<UUID> playedBefore = ConcurrentHashMap.newKeySet();
    /** Granted permissions by lower-case player name. */
    private final Map<String, Set<String>> permissions = new ConcurrentHashMap<>();
    private int joins;

    private final CommandSender console = new CommandSender() {
        @Override
        public void sendMessage(String message) {
            print(message);
        }

        @Override
        public String getName() {
            return "CONSOLE";
        }

        @Override
        public boolean hasPermission(String permission) {
            return true;
        }

        @Override
        public Server getServer() {
            return BukkitServer.this;
        }
    };

    /** Vault's permission service, answering from the same grants, also for offline players. */
    private final Permission vaultPermission = new Permission() {
        @Override
        public boolean playerHas(String worldName, String player, String permission) {
            return hasPermission(player, permission);
        }
    };

    private final ServicesManager servicesManager = new ServicesManager() {
        @Override
        public <T> RegisteredServiceProvider<T> getRegistration(Class<T> service) {
            return service == Permission.class ? new RegisteredServiceProvider<>(service.cast(vaultPermission)) : null;
        }
    };

    /**
     * Becomes the server that {@link Bukkit} answers from, and prints every log record to out in
     * place of the root logger's earlier handlers.
     */
    public BukkitServer(PrintStream out) {
        this.out = out;
        Logger root = Logger.getLogger("");
        for (Handler handler : root.getHandlers()) {
            root.removeHandler(handler);
        }
        root.addHandler(new Handler() {
            private final SimpleFormatter formatter = new SimpleFormatter();

            @Override
            public void publish(LogRecord record) {
                if (!isLoggable(record)) {
                    return;
                }
                String line = "[" + record.getLevel().getName() + "] [" + record.getLoggerName() + "] "
                        + formatter.formatMessage(record);
                if (record.getThrown() != null) {
                    StringWriter trace = new StringWriter();
                    record.getThrown().printStackTrace(new PrintWriter(trace));
                    line += System.lineSeparator() + trace.toString().trim();
                }
                print(line);
            }

            @Override
            public void flush() {
                out.flush();
            }

            @Override
            public void close() {
                out.flush();
            }
        });
        Bukkit.setServer(this);
    }

    /**
     * Starts a server on standard output, loads ./plugins and runs standard input lines until end
     * of input or "stop".
     */
    public static void main(String[] args) throws IOException {
        BukkitServer server = new BukkitServer(System.out);
        server.loadPlugins(new File("plugins"));
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        String line;
        while ((line = in.readLine()) != null && server.handle(line)) {
            // Each line has been handled.
        }
        // Plugins may leave non-daemon threads behind, so the process ends here like a stopped server.
        System.exit(0);
    }

    /**
     * Loads every jar in the folder (in name order) that holds a plugin.yml.
     */
    public void loadPlugins(File folder) {
        File[] jars = folder.listFiles((dir, name) -> name.endsWith(".jar"));
        if (jars == null) {
            return;
        }
        Arrays.sort(jars);
        for (File jar : jars) {
            loadPlugin(jar);
        }
    }

    /**
     * Loads a plugin jar or classes directory that holds a plugin.yml and enables it: creates its
     * main class in its own class loader, with the data folder plugins/&lt;name&gt;, and calls
     * onEnable. Without a plugin.yml nothing is loaded; a failure is logged.
     */
    public void loadPlugin(File jarOrDirectory) {
        try {
            PluginClassLoader loader = new PluginClassLoader(jarOrDirectory.toURI().toURL(),
                    BukkitServer.class.getClassLoader(), this);
            URL yml = loader.findResource("plugin.yml");
            if (yml == null) {
                loader.close();
                return;
            }
            PluginDescriptionFile description;
            URLConnection connection = yml.openConnection();
            connection.setUseCaches(false);
            try (InputStream in = connection.getInputStream()) {
                description = new PluginDescriptionFile(in);
            }
            JavaPlugin plugin = loader.createPlugin(description, new File("plugins", description.getName()));
            plugin.getLogger().info("Enabling " + description.getName() + " v" + description.getVersion());
            plugin.onEnable();
            plugins.add(plugin);
        } catch (Exception | LinkageError e) {
            LOGGER.log(Level.SEVERE, "Could not load plugin " + jarOrDirectory, e);
        }
    }

    /**
     * Runs one console line:
     * <ul>
     * <li>{@code join <name> [ip]}, {@code quit <name>}, {@code sneak <name>},
     * {@code perm <name> <permission>}</li>
     * <li>{@code chat <name> <text>}: a command when text starts with "/", else chat</li>
     * <li>{@code click <name> <slot>}, {@code close <name>}: act on the open inventory</li>
     * <li>{@code tick <n>}: moves time n ticks</li>
     * <li>{@code tab <name|console> <command line>}: prints the completions</li>
     * <li>{@code stop}; anything else is a console command</li>
     * </ul>
     *
     * @return false for "stop"
     */
    public boolean handle(String line) {
        String text = line.replaceFirst("^\\s+", "");
        if (text.trim().isEmpty()) {
            return true;
        }
        String[] parts = text.split(" +", 3);
        String name = parts.length > 1 ? parts[1].trim() : null;
        String rest = parts.length > 2 ? parts[2] : null;
        switch (parts[0]) {
            case "stop":
                return false;
            case "join":
                if (name == null) {
                    print("Usage: join <name> [ip]");
                } else {
                    join(name, rest == null ? "127.0.0.1" : rest.trim());
                }
                return true;
            case "perm":
                if (name == null || rest == null) {
                    print("Usage: perm <name> <permission>");
                } else {
                    permissions.computeIfAbsent(name.toLowerCase(Locale.ROOT), key -> ConcurrentHashMap.newKeySet())
                            .add(rest.trim());
                }
                return true;
            case "tick":
                try {
                    scheduler.tick(Long.parseLong(name));
                } catch (NumberFormatException e) {
                    print("Usage: tick <n>");
                }
                return true;
            case "tab":
                if (name == null) {
                    print("Usage: tab <name|console> <command line>");
                } else {
                    CommandSender sender = "console".equalsIgnoreCase(name) ? console : onlineOrComplain(name);
                    if (sender != null) {
                        print(String.valueOf(complete(sender, rest == null ? "" : rest)));
                    }
                }
                return true;
            case "quit":
            case "sneak":
            case "chat":
            case "click":
            case "close":
                playerAction(parts[0], name, rest);
                return true;
            default:
                dispatch(console, text.trim());
                return true;
        }
    }

    private void playerAction(String action, String name, String rest) {
        if (name == null) {
            print("Usage: " + action + " <name>" + ("chat".equals(action) ? " <text>" : "click".equals(action) ? " <slot>" : ""));
            return;
        }
        StubPlayer player = onlineOrComplain(name);
        if (player == null) {
            return;
        }
        switch (action) {
            case "quit":
                quit(player);
                break;
            case "sneak":
                callEvent(new PlayerToggleSneakEvent(player));
                player.setSneaking(!player.isSneaking());
                break;
            case "chat":
                chat(player, rest == null ? "" : rest);
                break;
            case "click":
                StubInventory inventory = player.getOpenInventory();
                if (inventory == null) {
                    print("No open inventory: " + player.getName());
                    return;
                }
                try {
                    int slot = Integer.parseInt(rest == null ? "" : rest.trim());
                    callEvent(new InventoryClickEvent(player, inventory, slot));
                } catch (NumberFormatException e) {
                    print("Usage: click <name> <slot>");
                }
                break;
            default:
                player.closeInventory();
                break;
        }
    }

    private StubPlayer onlineOrComplain(String name) {
        StubPlayer player = (StubPlayer) getPlayerExact(name);
        if (player == null) {
            print("Not online: " + name);
        }
        return player;
    }

    private void join(String name, String ip) {
        if (getPlayerExact(name) != null) {
            print("Already online: " + name);
            return;
        }
        InetAddress address;
        try {
            address = InetAddress.getByName(ip);
        } catch (UnknownHostException e) {
            print("Unknown address: " + ip);
            return;
        }
        UUID id = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
        knownNames.put(id, name);
        AsyncPlayerPreLoginEvent login = new AsyncPlayerPreLoginEvent(id, address);
        callEvent(login);
        if (login.getLoginResult() != AsyncPlayerPreLoginEvent.Result.ALLOWED) {
            print("[kick " + name + "] " + login.getKickMessage());
            return;
        }
        int order;
        synchronized (this) {
            order = ++joins;
        }
        StubPlayer player = new StubPlayer(this, name, id, new InetSocketAddress(address, 0),
                new Location(world, 10 * order, 64, 0));
        online.add(player);
        callEvent(new PlayerJoinEvent(player));
        playedBefore.add(id);
    }

    /**
     * Fires the quit event while the player is still online, then takes the player offline.
     */
    void quit(StubPlayer player) {
        if (online.contains(player)) {
            callEvent(new PlayerQuitEvent(player));
            online.remove(player);
        }
    }

    private void chat(StubPlayer player, String text) {
        if (text.startsWith("/")) {
            PlayerCommandPreprocessEvent event = new PlayerCommandPreprocessEvent(player, text);
            callEvent(event);
            if (!event.isCancelled()) {
                dispatch(player, text.substring(1));
            }
        } else {
            AsyncPlayerChatEvent event = new AsyncPlayerChatEvent(player);
            callEvent(event);
            if (!event.isCancelled()) {
                print(player.getName() + ": " + text);
            }
        }
    }

    /**
     * The plugin command with this label (ignoring case), or null.
     */
    private PluginCommand findCommand(String label) {
        for (JavaPlugin plugin : plugins) {
            PluginCommand command = plugin.getCommand(label);
            if (command != null) {
                return command;
            }
        }
        return null;
    }

    /**
     * Runs a command line (without "/") through the executor that the plugin set; permission
     * checks are the executor's.
     */
    private void dispatch(CommandSender sender, String commandLine) {
        String[] words = commandLine.trim().split(" +");
        PluginCommand command = findCommand(words[0]);
        if (command == null) {
            sender.sendMessage("Unknown command: " + words[0]);
            return;
        }
        CommandExecutor executor = command.getExecutor();
        if (executor == null) {
            return;
        }
        try {
            executor.onCommand(sender, command, words[0], Arrays.copyOfRange(words, 1, words.length));
        } catch (RuntimeException | LinkageError e) {
            LOGGER.log(Level.SEVERE, "Unhandled exception executing command '" + commandLine + "'", e);
        }
    }

    /**
     * What the plugin's tab completer returns for the line; the last word is empty when the line
     * ends with a space. Null without a completer.
     */
    private List<String> complete(CommandSender sender, String commandLine) {
        String[] words = commandLine.replaceFirst("^/", "").split(" +", -1);
        PluginCommand command = findCommand(words[0]);
        TabCompleter completer = command == null ? null : command.getTabCompleter();
        if (completer == null) {
            return null;
        }
        try {
            return completer.onTabComplete(sender, command, words[0], Arrays.copyOfRange(words, 1, words.length));
        } catch (RuntimeException | LinkageError e) {
            LOGGER.log(Level.SEVERE, "Unhandled exception completing '" + commandLine + "'", e);
            return null;
        }
    }

    void callEvent(Object event) {
        pluginManager.callEvent(event);
    }

    void print(String line) {
        out.println(line);
    }

    boolean hasPermission(String player, String permission) {
        Set<String> granted = permissions.get(player.toLowerCase(Locale.ROOT));
        return granted != null && granted.contains(permission);
    }

    boolean hasPlayedBefore(UUID id) {
        return playedBefore.contains(id);
    }

    /**
     * The online player with this UUID, or null.
     */
    StubPlayer getOnlinePlayer(UUID id) {
        for (StubPlayer player : online) {
            if (player.getUniqueId().equals(id)) {
                return player;
            }
        }
        return null;
    }

    @Override
    public String getServerName() {
        return "BukkitServer";
    }

    @Override
    public ServicesManager getServicesManager() {
        return servicesManager;
    }

    @Override
    public Player getPlayerExact(String name) {
        for (StubPlayer player : online) {
            if (player.getName().equalsIgnoreCase(name)) {
                return player;
            }
        }
        return null;
    }

    /**
     * The exact match, else the online player with the shortest name that starts with the given
     * one (ignoring case).
     */
    @Override
    public Player getPlayer(String name) {
        Player exact = getPlayerExact(name);
        if (exact != null) {
            return exact;
        }
        String prefix = name.toLowerCase(Locale.ROOT);
        StubPlayer found = null;
        for (StubPlayer player : online) {
            if (player.getName().toLowerCase(Locale.ROOT).startsWith(prefix)
                    && (found == null || player.getName().length() < found.getName().length())) {
                found = player;
            }
        }
        return found;
    }

    /**
     * The online player, else the player known by that name (ignoring case), else a player who
     * has never joined, with the offline-mode UUID of the name.
     */
    @Override
    public OfflinePlayer getOfflinePlayer(String name) {
        Player player = getPlayerExact(name);
        if (player != null) {
            return player;
        }
        for (Map.Entry<UUID, String> known : knownNames.entrySet()) {
            if (known.getValue().equalsIgnoreCase(name)) {
                return new StubOfflinePlayer(this, known.getValue(), known.getKey());
            }
        }
        return new StubOfflinePlayer(this, name,
                UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8)));
    }

    /**
     * The online player, else an offline player with the name known for the UUID (null if none).
     */
    @Override
    public OfflinePlayer getOfflinePlayer(UUID id) {
        StubPlayer player = getOnlinePlayer(id);
        return player != null ? player : new StubOfflinePlayer(this, knownNames.get(id), id);
    }

    /**
     * A snapshot in join order, so callers may kick while iterating.
     */
    @Override
    public Collection<? extends Player> getOnlinePlayers() {
        return Collections.unmodifiableList(new ArrayList<>(online));
    }

    /**
     * The console, which has every permission.
     */
    @Override
    public CommandSender getConsoleSender() {
        return console;
    }

    @Override
    public PluginManager getPluginManager() {
        return pluginManager;
    }

    @Override
    public List<World> getWorlds() {
        return Collections.singletonList(world);
    }

    @Override
    public BukkitScheduler getScheduler() {
        return scheduler;
    }

    @Override
    public Inventory createInventory(InventoryHolder holder, int size, String title) {
        return new StubInventory(holder, size, title);
    }
}
