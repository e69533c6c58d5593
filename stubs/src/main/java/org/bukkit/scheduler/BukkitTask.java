// Stand-in for the Bukkit server API: a scheduled task.
package org.bukkit.scheduler;

/**
 * A task waiting to run.
 */
public interface BukkitTask {

    /**
     * Stops the task from running if it has not run yet.
     */
    void cancel();
}
