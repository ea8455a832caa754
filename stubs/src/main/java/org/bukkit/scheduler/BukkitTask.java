// Stand-in for the game server's API, not the real server (see README.md).
package org.bukkit.scheduler;

public class BukkitTask {

    private final Runnable runnable;
    private final long period;
    private long nextRun;
    private boolean cancelled;

    BukkitTask(Runnable runnable, long firstRun, long period) {
        this.runnable = runnable;
        this.nextRun = firstRun;
        this.period = period;
    }

    public void cancel() {
        cancelled = true;
    }

    /**
     * isCancelled is package-private here; Bukkit's BukkitTask makes it public.
     */
    boolean isCancelled() {
        return cancelled;
    }

    void runIfDue(long tick) {
        if (!cancelled && tick >= nextRun) {
            nextRun = tick + period;
            runnable.run();
        }
    }
}
