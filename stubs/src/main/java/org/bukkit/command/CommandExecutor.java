// Stand-in for the Bukkit server API: runs a command.
package org.bukkit.command;

/**
 * Runs a command typed by a sender.
 */
public interface CommandExecutor {

    /**
     * @param label the command word as typed
     * @param args  the words after it
     * @return whether the command was handled
     */
    boolean onCommand(CommandSender sender, Command command, String label, String[] args);
}
