// Stand-in for the game server's API, not the real server (see README.md).
package org.bukkit;

import org.bukkit.plugin.PluginManager;

/** Static access to the one running server. */
public final class Bukkit {

    private static Server server;

    private Bukkit() {
    }

    static void setServer(Server current) {
        // Unlike Bukkit, a second server replaces the first.
        server = current;
    }

    public static World getWorld(String name) {
        return server.getWorld(name);
    }

    public static PluginManager getPluginManager() {
        return server.getPluginManager();
    }
}
