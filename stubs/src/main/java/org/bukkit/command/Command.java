// Stand-in for the Bukkit server API: a command.
package org.bukkit.command;

/**
 * A command with the usage text and permission node given in plugin.yml.
 */
public abstract class Command {

    private final String usage;
    private final String permission;

    /**
     * @param usage      the usage text, "/&lt;command&gt;" when null
     * @param permission the permission node, or null
     */
    protected Command(String usage, String permission) {
        this.usage = usage == null ? "/<command>" : usage;
        this.permission = permission;
    }

    /**
     * The permission node, or null when plugin.yml gives none.
     */
    public String getPermission() {
        return permission;
    }

    public String getUsage() {
        return usage;
    }
}
