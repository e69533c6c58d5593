// Stand-in for the Bukkit server: the task scheduler, driven by the console's tick command.
package me.welberio.development.stubs;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.bukkit.plugin.Plugin;
import org.bukkit.scheduler.BukkitScheduler;
import org.bukkit.scheduler.BukkitTask;

/**
 * Time moves only through {@link #tick(long)}; due tasks run on the ticking thread in the order
 * they fall due, then in the order they were scheduled.
 */
final class StubScheduler implements BukkitScheduler {

    private final List<Task> tasks = new ArrayList<>();
    private long now;

    @Override
    public synchronized BukkitTask runTaskLater(Plugin plugin, Runnable runnable, long delay) {
        Task task = new Task(runnable, now + Math.max(1, delay));
        tasks.add(task);
        return task;
    }

    /**
     * Moves time by the given number of ticks, running each task when its tick comes.
     */
    void tick(long ticks) {
        for (long i = 0; i < ticks; i++) {
            List<Task> due = new ArrayList<>();
            synchronized (this) {
                now++;
                for (Task task : tasks) {
                    if (task.dueTick <= now) {
                        due.add(task);
                    }
                }
                tasks.removeAll(due);
            }
            due.sort((a, b) -> Long.compare(a.dueTick, b.dueTick));
            for (Task task : due) {
                if (!task.cancelled) {
                    try {
                        task.runnable.run();
                    } catch (RuntimeException | LinkageError e) {
                        Logger.getLogger("Server").log(Level.WARNING, "A scheduled task threw an exception", e);
                    }
                }
            }
        }
    }

    /**
     * One scheduled run.
     */
    private final class Task implements BukkitTask {

        private final Runnable runnable;
        private final long dueTick;
        private volatile boolean cancelled;

        Task(Runnable runnable, long dueTick) {
            this.runnable = runnable;
            this.dueTick = dueTick;
        }

        @Override
        public void cancel() {
            cancelled = true;
            synchronized (StubScheduler.this) {
                tasks.remove(this);
            }
        }
    }
}
