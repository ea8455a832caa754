// Stand-in for the game server's API, not the real server (see README.md).
package org.bukkit.scheduler;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.plugin.java.JavaPlugin;

/** Runs tasks on the server's ticks, which the host advances with tick. */
public class BukkitScheduler {

    private final List<BukkitTask> tasks = new ArrayList<>();
    private long currentTick;

    /** A delay below one tick still waits for the next tick, as on a running server. */
    public BukkitTask runTaskTimer(JavaPlugin plugin, Runnable runnable, long delay, long period) {
        BukkitTask task = new BukkitTask(runnable, currentTick + Math.max(1, delay), Math.max(1, period));
        tasks.add(task);
        return task;
    }

    public void tick(int ticks) {
        for (int i = 0; i < ticks; i++) {
            currentTick++;
            for (BukkitTask task : new ArrayList<>(tasks)) {
                task.runIfDue(currentTick);
            }
            tasks.removeIf(BukkitTask::isCancelled);
        }
    }
}
