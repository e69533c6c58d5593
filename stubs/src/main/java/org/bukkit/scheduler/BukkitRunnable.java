// Stand-in for the Bukkit server API: a task that schedules itself.
package org.bukkit.scheduler;

import org.bukkit.Bukkit;
import org.bukkit.plugin.Plugin;

/**
 * A runnable that can hand itself to the scheduler.
 */
public abstract class BukkitRunnable implements Runnable {

    /**
     * Runs this task after the delay in ticks.
     */
    public BukkitTask runTaskLater(Plugin plugin, long delay) {
        return Bukkit.getScheduler().runTaskLater(plugin, this, delay);
    }
}
