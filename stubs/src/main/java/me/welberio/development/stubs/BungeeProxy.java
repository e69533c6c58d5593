/*
 * Stand-in for the BungeeCord proxy, which no registry here serves. It loads the plugin jars in
 * ./plugins/ with the API's own PluginManager and replaces the network with a console: players
 * join, chat and quit by typed lines, and every message, kick and log record is printed.
 */
package me.welberio.development.stubs;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Collection;
import java.util.Collections;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentSkipListMap;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;
import java.util.logging.SimpleFormatter;

import net.md_5.bungee.api.CommandSender;
import net.md_5.bungee.api.ProxyConfig;
import net.md_5.bungee.api.ProxyServer;
import net.md_5.bungee.api.ReconnectHandler;
import net.md_5.bungee.api.Title;
import net.md_5.bungee.api.chat.BaseComponent;
import net.md_5.bungee.api.chat.TextComponent;
import net.md_5.bungee.api.config.ConfigurationAdapter;
import net.md_5.bungee.api.config.ServerInfo;
import net.md_5.bungee.api.connection.PendingConnection;
import net.md_5.bungee.api.connection.ProxiedPlayer;
import net.md_5.bungee.api.connection.Server;
import net.md_5.bungee.api.event.ChatEvent;
import net.md_5.bungee.api.event.LoginEvent;
import net.md_5.bungee.api.event.ServerConnectEvent;
import net.md_5.bungee.api.plugin.PluginManager;
import net.md_5.bungee.api.scheduler.TaskScheduler;

/**
 * A proxy without network: console lines stand for players joining, chatting and quitting, and
 * for console commands. Everything the proxy would send is printed to one stream.
 */
public class BungeeProxy extends ProxyServer {

    private static final String LOBBY = "lobby";

    private final PrintStream out;
    private final Logger logger = Logger.getLogger("BungeeCord");
    private final PluginManager pluginManager;
    /** Connected players by lower-case name. */
    private final Map<String, ProxiedPlayer> players = new ConcurrentSkipListMap<>();
    /** Granted permissions by lower-case player name; they outlast a player's connection. */
    private final Map<String, Set<String>> permissions = new ConcurrentHashMap<>();
    private final ServerInfo lobby;
    private final CommandSender console;
    private final ProxyConfig config;

    /**
     * Creates the proxy, makes its log records print to {@code out} and installs it with
     * {@link ProxyServer#setInstance}.
     */
    public BungeeProxy(PrintStream out) {
        this.out = out;
        Logger root = Logger.getLogger("");
        for (Handler handler : root.getHandlers()) {
            root.removeHandler(handler);
        }
        root.addHandler(new Handler() {
            @Override
            public void publish(LogRecord record) {
                if (!isLoggable(record)) {
                    return;
                }
                out.println("[" + record.getLevel().getName() + "] [" + record.getLoggerName() + "] "
                        + new SimpleFormatter().formatMessage(record));
                if (record.getThrown() != null) {
                    record.getThrown().printStackTrace(out);
                }
            }

            @Override
            public void flush() {
                out.flush();
            }

            @Override
            public void close() {
            }
        });
        this.lobby = stub(ServerInfo.class, (self, method, args) ->
                "getName".equals(method.getName()) ? LOBBY : objectMethod(self, method, args, LOBBY));
        this.console = stub(CommandSender.class, (self, method, args) -> {
            switch (method.getName()) {
                case "getName":
                    return "CONSOLE";
                case "hasPermission":
                    return true;
                case "sendMessage":
                    out.println(args[0]);
                    return null;
                default:
                    return objectMethod(self, method, args, "CONSOLE");
            }
        });
        this.config = stub(ProxyConfig.class, (self, method, args) ->
                "isLogCommands".equals(method.getName()) ? Boolean.FALSE : objectMethod(self, method, args, "config"));
        ProxyServer.setInstance(this);
        this.pluginManager = new PluginManager(this);
    }

    /** Detects, loads and enables the plugin jars in {@link #getPluginsFolder()}. */
    public void loadPlugins() {
        getPluginsFolder().mkdirs();
        pluginManager.detectPlugins(getPluginsFolder());
        pluginManager.loadPlugins();
        pluginManager.enablePlugins();
    }

    /**
     * Runs one console line.
     *
     * @return false for {@code end}, true otherwise
     */
    public boolean handle(String line) {
        String trimmed = line.trim();
        if (trimmed.isEmpty()) {
            return true;
        }
        String[] words = trimmed.split(" ", 3);
        switch (words[0]) {
            case "end":
                return false;
            case "join":
                join(words[1], words.length > 2 ? words[2] : "127.0.0.1");
                return true;
            case "quit":
                Client client = client(words[1]);
                if (client != null) {
                    client.leave();
                }
                return true;
            case "perm":
                permissions.computeIfAbsent(words[1].toLowerCase(Locale.ROOT), name -> ConcurrentHashMap.newKeySet()).add(words[2]);
                return true;
            case "chat":
                chat(words[1], words[2]);
                return true;
            default:
                if (!pluginManager.dispatchCommand(console, trimmed)) {
                    out.println("Unknown command: " + words[0]);
                }
                return true;
        }
    }

    private void join(String name, String ip) {
        Client client = new Client(name, new InetSocketAddress(ip, 25565));
        pluginManager.callEvent(new LoginEvent(client.pending, (event, error) -> {
            if (event.isCancelled()) {
                out.println("[kick " + name + "] " + TextComponent.toLegacyText(event.getReason()));
                return;
            }
            players.put(name.toLowerCase(Locale.ROOT), client.player);
            // Login ends with this ServerConnectEvent, and a cancellation or a changed target on
            // it is ignored. BungeeCord, unlike this stub, also fires PostLoginEvent and connects
            // the player to the server the event names.
            pluginManager.callEvent(new ServerConnectEvent(client.player, lobby, ServerConnectEvent.Reason.JOIN_PROXY));
        }));
    }

    private void chat(String name, String text) {
        Client client = client(name);
        if (client == null) {
            return;
        }
        ChatEvent event = pluginManager.callEvent(new ChatEvent(client.player, client.server, text));
        if (event.isCancelled()) {
            return;
        }
        String message = event.getMessage();
        // Chat is printed here instead of being forwarded to the player's server. A command that
        // no plugin handles is printed under the lobby name, where BungeeCord would pass it on to
        // that server.
        if (!message.startsWith("/")) {
            out.println(client.name + ": " + message);
        } else if (!pluginManager.dispatchCommand(client.player, message.substring(1))) {
            out.println("[" + LOBBY + "] " + client.name + ": " + message);
        }
    }

    private Client client(String name) {
        ProxiedPlayer player = players.get(name.toLowerCase(Locale.ROOT));
        return player == null ? null : (Client) Proxy.getInvocationHandler(player);
    }

    /** Reads console lines from standard input until its end or {@code end}. */
    public static void main(String[] args) throws IOException {
        BungeeProxy proxy = new BungeeProxy(System.out);
        proxy.loadPlugins();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        String line;
        while ((line = in.readLine()) != null && proxy.handle(line)) {
            // one line a step
        }
        // Like the real proxy's end: plugins may have left non-daemon threads running.
        System.exit(0);
    }

    /**
     * One connected player: serves its ProxiedPlayer, its PendingConnection and its Server
     * connection.
     */
    private final class Client implements InvocationHandler {

        private final String name;
        private final UUID uuid;
        private final InetSocketAddress address;
        private final ProxiedPlayer player;
        private final PendingConnection pending;
        private final Server server;
        private volatile boolean connected = true;

        private Client(String name, InetSocketAddress address) {
            this.name = name;
            this.uuid = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
            this.address = address;
            this.player = stub(ProxiedPlayer.class, this);
            this.pending = stub(PendingConnection.class, this);
            this.server = stub(Server.class, (self, method, args) ->
                    "getInfo".equals(method.getName()) ? lobby : objectMethod(self, method, args, LOBBY));
        }

        private void leave() {
            connected = false;
            players.remove(name.toLowerCase(Locale.ROOT), player);
        }

        @Override
        public Object invoke(Object self, Method method, Object[] args) {
            switch (method.getName()) {
                case "getName":
                    return name;
                case "getUniqueId":
                    return uuid;
                case "getAddress":
                case "getSocketAddress":
                    return address;
                case "isConnected":
                    return connected;
                case "hasPermission":
                    // Permissions come only from the perm console lines, not from the permission
                    // groups in the proxy config as in BungeeCord.
                    return permissions.getOrDefault(name.toLowerCase(Locale.ROOT), Collections.emptySet()).contains(args[0]);
                case "sendMessage":
                    out.println("[" + name + "] " + args[0]);
                    return null;
                // No PlayerDisconnectEvent is fired when a player is kicked or quits here, unlike
                // BungeeCord, which fires it whenever a player leaves the proxy.
                case "disconnect":
                    out.println("[kick " + name + "] " + args[0]);
                    leave();
                    return null;
                case "getPendingConnection":
                    return pending;
                case "getServer":
                    return server;
                default:
                    return objectMethod(self, method, args, name);
            }
        }
    }

    private static <T> T stub(Class<T> type, InvocationHandler handler) {
        return type.cast(Proxy.newProxyInstance(BungeeProxy.class.getClassLoader(), new Class<?>[] {type}, handler));
    }

    /** Object's own methods for a stub; any other method is not served. */
    private static Object objectMethod(Object self, Method method, Object[] args, String text) {
        switch (method.getName()) {
            case "equals":
                return self == args[0];
            case "hashCode":
                return System.identityHashCode(self);
            case "toString":
                return text;
            default:
                throw new UnsupportedOperationException(method.toString());
        }
    }

    @Override
    public String getName() {
        return "BungeeCord";
    }

    @Override
    public String getVersion() {
        throw new UnsupportedOperationException();
    }

    /**
     * Any key other than no_permission comes back as the key itself with args ignored, unlike
     * BungeeCord, which looks the key up in its message bundle and formats it with args.
     */
    @Override
    public String getTranslation(String name, Object... args) {
        // The API's PluginManager asks for no_permission when a command has no message of its own.
        return "no_permission".equals(name) ? "\u00a7cYou do not have permission to execute this command!" : name;
    }

    @Override
    public Logger getLogger() {
        return logger;
    }

    @Override
    public Collection<ProxiedPlayer> getPlayers() {
        return Collections.unmodifiableCollection(players.values());
    }

    @Override
    public ProxiedPlayer getPlayer(String name) {
        return players.get(name.toLowerCase(Locale.ROOT));
    }

    @Override
    public ProxiedPlayer getPlayer(UUID uuid) {
        throw new UnsupportedOperationException();
    }

    @Override
    public Map<String, ServerInfo> getServers() {
        throw new UnsupportedOperationException();
    }

    @Override
    public ServerInfo getServerInfo(String name) {
        throw new UnsupportedOperationException();
    }

    @Override
    public PluginManager getPluginManager() {
        return pluginManager;
    }

    @Override
    public ConfigurationAdapter getConfigurationAdapter() {
        throw new UnsupportedOperationException();
    }

    @Override
    public void setConfigurationAdapter(ConfigurationAdapter adapter) {
        throw new UnsupportedOperationException();
    }

    @Override
    public ReconnectHandler getReconnectHandler() {
        throw new UnsupportedOperationException();
    }

    @Override
    public void setReconnectHandler(ReconnectHandler handler) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void stop() {
        throw new UnsupportedOperationException();
    }

    @Override
    public void stop(String reason) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void registerChannel(String channel) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void unregisterChannel(String channel) {
        throw new UnsupportedOperationException();
    }

    @Override
    public Collection<String> getChannels() {
        throw new UnsupportedOperationException();
    }

    @Override
    public String getGameVersion() {
        throw new UnsupportedOperationException();
    }

    @Override
    public int getProtocolVersion() {
        throw new UnsupportedOperationException();
    }

    @Override
    public ServerInfo constructServerInfo(String name, InetSocketAddress address, String motd, boolean restricted) {
        throw new UnsupportedOperationException();
    }

    @Override
    public ServerInfo constructServerInfo(String name, java.net.SocketAddress address, String motd, boolean restricted) {
        throw new UnsupportedOperationException();
    }

    @Override
    public CommandSender getConsole() {
        return console;
    }

    @Override
    public File getPluginsFolder() {
        return new File("plugins");
    }

    /**
     * This stub has no scheduler, so a plugin that calls getScheduler gets an exception, where
     * BungeeCord returns a working TaskScheduler.
     */
    @Override
    public TaskScheduler getScheduler() {
        throw new UnsupportedOperationException();
    }

    @Override
    public int getOnlineCount() {
        throw new UnsupportedOperationException();
    }

    @Override
    public void broadcast(String message) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void broadcast(BaseComponent... message) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void broadcast(BaseComponent message) {
        throw new UnsupportedOperationException();
    }

    /**
     * This list is always empty, where BungeeCord returns the disabled commands listed in its
     * config.
     */
    @Override
    public Collection<String> getDisabledCommands() {
        return Collections.emptyList();
    }

    @Override
    public ProxyConfig getConfig() {
        return config;
    }

    @Override
    public Collection<ProxiedPlayer> matchPlayer(String partialName) {
        throw new UnsupportedOperationException();
    }

    @Override
    public Title createTitle() {
        throw new UnsupportedOperationException();
    }

    @Override
    public Unsafe unsafe() {
        throw new UnsupportedOperationException();
    }
}
