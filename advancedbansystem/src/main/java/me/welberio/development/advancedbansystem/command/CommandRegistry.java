package me.welberio.development.advancedbansystem.command;

import java.util.logging.Logger;

import me.welberio.development.advancedbansystem.Core;
import me.welberio.development.advancedbansystem.command.commands.AfkCheckCommand;
import me.welberio.development.advancedbansystem.command.commands.BanCommand;
import me.welberio.development.advancedbansystem.command.commands.BanIPCommand;
import me.welberio.development.advancedbansystem.command.commands.BanListCommand;
import me.welberio.development.advancedbansystem.command.commands.GethereCommand;
import me.welberio.development.advancedbansystem.command.commands.GotoCommand;
import me.welberio.development.advancedbansystem.command.commands.KickCommand;
import me.welberio.development.advancedbansystem.command.commands.MuteCommand;
import me.welberio.development.advancedbansystem.command.commands.MuteListCommand;
import me.welberio.development.advancedbansystem.command.commands.ReportCommand;
import me.welberio.development.advancedbansystem.command.commands.TimebanCommand;
import me.welberio.development.advancedbansystem.command.commands.TimemuteCommand;
import me.welberio.development.advancedbansystem.command.commands.TvCommand;
import me.welberio.development.advancedbansystem.command.commands.UnbanCommand;
import me.welberio.development.advancedbansystem.command.commands.UnbanIPCommand;
import me.welberio.development.advancedbansystem.command.commands.UnmuteCommand;
import me.welberio.development.advancedbansystem.command.commands.UserInfoCommand;
import me.welberio.development.advancedbansystem.utils.string.MessageHandler;

import org.bukkit.command.CommandExecutor;
import org.bukkit.command.TabCompleter;
import org.bukkit.event.Listener;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The command registry
 */
public class CommandRegistry implements ICommandRegistry {
  /**
   * The instance to register the commands to
   */
  private final Core base;

  /**
   * @param base The instance to register the commands to
   */
  public CommandRegistry(Core base) {
    this.base = base;
  }

  public Core getBase() {
    return base;
  }

  /**
   * Registers all commands and tab completers with the instance
   */
  public void registerAll() {
    //Core commands
    registryCommand("goto", new GotoCommand(), null);
    registryCommand("gethere", new GethereCommand(), null);
    registryCommand("report", new ReportCommand(), null);
    // One TvCommand instance is both the executor and the listener, registered non-silently.
    TvCommand tvCommand = new TvCommand();
    registryCommand("tv", tvCommand, null).addListener(tvCommand, false);

    //Banning commands
    registryCommand("ban", new BanCommand(), null);
    // Timeban and banlist (and timemute and mutelist below) also serve as their own tab
    // completers, each through a new instance.
    registryCommand("timeban", new TimebanCommand(), new TimebanCommand());
    registryCommand("banip", new BanIPCommand(), null);
    registryCommand("banlist", new BanListCommand(), new BanListCommand());
    registryCommand("unban", new UnbanCommand(), null);
    registryCommand("unbanip", new UnbanIPCommand(), null);

    //Muting commands
    registryCommand("mute", new MuteCommand(), null);
    registryCommand("timemute", new TimemuteCommand(), new TimemuteCommand());
    registryCommand("unmute", new UnmuteCommand(), null);
    registryCommand("mutelist", new MuteListCommand(), new MuteListCommand());

    //AFK check and kick commands
    AfkCheckCommand afkCheckCommand = new AfkCheckCommand();
    registryCommand("afkcheck", afkCheckCommand, null).addListener(afkCheckCommand);
    registryCommand("kick", new KickCommand(), null);

    //Info commands
    registryCommand("userinfo", new UserInfoCommand(), null);
  }

  @Override
  public Logger getLogger() {
    // Uses the interface default, a logger named "ICommandRegistry".
    return ICommandRegistry.super.getLogger();
  }

  @Override
  public boolean isCommandRegistered(String command) {
    return base.getDescription().getCommands().containsKey(command);
  }

  @Override
  public ICommandRegistry registryCommand(@NotNull String command, CommandExecutor executor, @Nullable TabCompleter tabCompleter) {
    // A command missing from plugin.yml is only logged and skipped. The registry is still
    // returned, so chained calls go on.
    if (!isCommandRegistered(command)) {
      getLogger().warning("Command " + command + " is not registered in plugin yml.");
      return this;
    }
    // This check runs after the plugin.yml lookup, so a null executor throws only for a declared
    // command.
    if (executor == null) {
      throw new NullPointerException("CommandExecutor cannot be null");
    }
    base.getCommand(command).setExecutor(executor);
    // The no-permission text is built once here, so message changes made after registration do not
    // reach it.
    base.getCommand(command).setPermissionMessage(Core.getPrefix() + MessageHandler.getMessage("general.noPermission"));
    if(tabCompleter != null) {
      base.getCommand(command).setTabCompleter(tabCompleter);
    }
    // Logs each registration only while system.debug is set in the config.
    if (getBase().getConfig().getBoolean("system.debug")) {
      getLogger().info("Command '" + command + "' registered with command executor '" + executor.getClass().getName() + (tabCompleter != null ? "' and TabCompleter '" + tabCompleter.getClass().getName() + "'" : "'"));
    }
    return this;
  }

  @Override
  public void addListener(Listener listener) {
    // The one-argument form always registers silently.
    addListener(listener, true);
  }

  @Override
  public void addListener(Listener listener, boolean silent) {
    getBase().getEventRegistry().registerEvent(listener, silent);
  }

  /**
   * Returns the permission required to run the specified command
   * @param command The command to get the permission for
   * @return the string "null" if the command is not registered or has no permission
   */
  public String getPermissionFor(String command) {
    // Returns the literal string "null", not a null reference, so callers compare against that
    // text.
    if(!isCommandRegistered(command)) {
      return "null";
    }
    // Reads the "permission" key of this command's entry in plugin.yml.
    return String.valueOf(Core.getInstance().getDescription().getCommands().get(command).get("permission"));
  }
}
