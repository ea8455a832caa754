// Stand-in for the game server's API, not the real server (see README.md).
package org.bukkit.entity;

import java.util.Locale;
import java.util.Set;

import org.bukkit.Location;
import org.bukkit.Particle;
import org.bukkit.World;
import org.bukkit.command.CommandSender;

public class Player extends CommandSender implements Entity {

    private Location location;
    private boolean online = true;

    public Player(String name, Location location, Set<String> permissions) {
        super(name, permissions);
        this.location = location;
    }

    @Override
    public Location getLocation() {
        return location;
    }

    public void setLocation(Location location) {
        this.location = location;
    }

    public World getWorld() {
        return location.getWorld();
    }

    public boolean isOnline() {
        return online;
    }

    public void setOnline(boolean online) {
        this.online = online;
    }

    public void spawnParticle(Particle particle, Location at, int count, double offsetX, double offsetY, double offsetZ, double extra) {
        // Records a line, position to two decimals, ignoring count, offsets and extra, where
        // Bukkit shows the particles.
        receive(String.format(Locale.ROOT, "particle %s at %s %.2f %.2f %.2f", particle, at.getWorld().getName(), at.getX(), at.getY(), at.getZ()));
    }
}
