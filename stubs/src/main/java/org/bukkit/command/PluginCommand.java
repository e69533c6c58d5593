// Stand-in for the Bukkit server API: a command that a plugin declares in plugin.yml.
package org.bukkit.command;

/**
 * A plugin.yml command; the server runs it through the executor and tab completer that the plugin
 * sets.
 */
public final class PluginCommand extends Command {

    private volatile CommandExecutor executor;
    private volatile TabCompleter tabCompleter;
    private volatile String permissionMessage;

    public PluginCommand(String usage, String permission) {
        super(usage, permission);
    }

    public void setExecutor(CommandExecutor executor) {
        this.executor = executor;
    }

    public CommandExecutor getExecutor() {
        return executor;
    }

    public void setTabCompleter(TabCompleter tabCompleter) {
        this.tabCompleter = tabCompleter;
    }

    public TabCompleter getTabCompleter() {
        return tabCompleter;
    }

    /**
     * Stored only; the server leaves permission checks to the executors.
     */
    public void setPermissionMessage(String permissionMessage) {
        this.permissionMessage = permissionMessage;
    }
}
