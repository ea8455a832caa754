// Stand-in for the game server's API, not the real server (see README.md).
package org.bukkit.entity;

import org.bukkit.Location;

/** A shot projectile, such as an arrow, and the entity that shot it. */
public class Projectile implements Entity {

    private final Location location;
    private final Entity shooter;

    public Projectile(Location location, Entity shooter) {
        this.location = location;
        this.shooter = shooter;
    }

    @Override
    public Location getLocation() {
        return location;
    }

    public Entity getShooter() {
        // Bukkit's getShooter returns a ProjectileSource, not an Entity.
        return shooter;
    }
}
