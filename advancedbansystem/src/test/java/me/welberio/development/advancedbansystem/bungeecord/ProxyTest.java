package me.welberio.development.advancedbansystem.bungeecord;

import java.io.IOException;

import me.welberio.development.advancedbansystem.ConsoleTest;
import me.welberio.development.advancedbansystem.Harness;
import me.welberio.development.stubs.BungeeProxy;

/**
 * Base of the proxy-side tests: the plugin's classes are packed into plugins/AdvancedBanSystem.jar
 * and the BungeeCord stand-in loads it through the API's own PluginManager (so these tests run
 * without the plugin's classes on their class path).
 */
public abstract class ProxyTest extends ConsoleTest {

    protected static BungeeProxy proxy;

    /**
     * Prepares the working folder (see {@link Harness#prepare}) and starts the proxy.
     */
    protected static void start(String... configReplacements) throws IOException {
        Harness.prepare(configReplacements);
        Harness.packPluginJar();
        proxy = new BungeeProxy(OUT.stream);
        proxy.loadPlugins();
        console = proxy::handle;
    }
}
