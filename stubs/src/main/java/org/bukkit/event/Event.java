// Stand-in for the game server's API, not the real server (see README.md).
package org.bukkit.event;

/** Every event here can be cancelled; the server reads the flag once the handlers have run. */
public abstract class Event {

    private boolean cancelled;

    public boolean isCancelled() {
        return cancelled;
    }

    public void setCancelled(boolean cancelled) {
        this.cancelled = cancelled;
    }
}
