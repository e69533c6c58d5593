package me.welberio.development.advancedbansystem.command;

import java.util.logging.Logger;

import me.welberio.development.advancedbansystem.utils.logging.LoggerFactory;

import org.bukkit.command.CommandExecutor;
import org.bukkit.command.TabCompleter;
import org.bukkit.event.Listener;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Contract for wiring plugin commands and listeners. registryCommand returns the registry, so a
 * listener can be chained onto the same call.
 */
public interface ICommandRegistry {
  /**
   * Implementations share a logger named "ICommandRegistry" unless they override this method.
   */
  default Logger getLogger() {
    return LoggerFactory.getLogger("ICommandRegistry");
  }

  /**
   * Checks if a command is registered with the registry
   *
   * @param command The command to check
   * @return true if commands exists in plugin.yml, false otherwise
   */
  boolean isCommandRegistered(String command);

  /**
   * Registers a command and tab completer with the said CommandExecutor
   *
   * @param command      The command to register
   * @param executor     The CommandExecutor for the command
   * @param tabCompleter The TabCompleter for the command (can be null)
   * @return this
   */
  ICommandRegistry registryCommand(@NotNull String command, CommandExecutor executor, @Nullable TabCompleter tabCompleter);

  /**
   * Registers a listener, the listener can be instantiated in
   * the method call
   *
   * @param listener The listener to register
   */
  void addListener(Listener listener);

  /**
   * Registers a listener, the listener can be instantiated in
   * the method call
   *
   * @param listener The listener to register
   * @param silent   whether the listener is registered silently
   */
  void addListener(Listener listener, boolean silent);
}
