// Stand-in for the game server's API, not the real server (see README.md).
package org.bukkit.event;

public interface Listener {
}
