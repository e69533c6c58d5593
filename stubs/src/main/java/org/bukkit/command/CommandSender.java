// Stand-in for the Bukkit server API: whoever runs a command (a player or the console).
package org.bukkit.command;

import org.bukkit.Server;

/**
 * Sends commands and receives messages.
 */
public interface CommandSender {

    void sendMessage(String message);

    String getName();

    boolean hasPermission(String permission);

    Server getServer();
}
