// Stand-in for the Bukkit server API: completes a command's arguments.
package org.bukkit.command;

import java.util.List;

/**
 * Suggests completions for the last argument of a command line.
 */
public interface TabCompleter {

    /**
     * @return the suggestions, or null
     */
    List<String> onTabComplete(CommandSender sender, Command command, String label, String[] args);
}
