// Stand-in for the game server's API, not the real server (see README.md).
package org.bukkit.command;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * Someone who runs commands: the console (every permission) or a player (the nodes granted to it).
 * What it is sent is printed with its name and kept.
 */
public class CommandSender {

    private final String name;
    private Set<String> permissions;
    private final List<String> received = new ArrayList<>();

    /** A null permission set grants every node. */
    public CommandSender(String name, Set<String> permissions) {
        this.name = name;
        this.permissions = permissions;
    }

    public boolean hasPermission(String node) {
        return permissions == null || permissions.contains(node);
    }

    public void setPermissions(Set<String> permissions) {
        this.permissions = permissions;
    }

    public void sendMessage(String message) {
        receive(message);
    }

    protected void receive(String line) {
        System.out.println("[" + name + "] " + line);
        received.add(line);
    }

    /** Every line this sender was sent, oldest first. */
    public List<String> getReceived() {
        // getReceived has no counterpart in Bukkit's CommandSender.
        return received;
    }
}
