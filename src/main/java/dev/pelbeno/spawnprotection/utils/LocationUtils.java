/*
 * Tests whether a target lies within a radius of a center, either as a 3D sphere or, ignoring
 * height, a horizontal circle; null locations, null worlds or differing worlds count as outside.
 */
package dev.pelbeno.spawnprotection.utils;

import org.bukkit.Location;
import org.bukkit.World;

public class LocationUtils {

    public static boolean isWithinRadius(Location center, Location target, int radius, boolean checkYAxis) {
        if (center == null || target == null) {
            return false;
        }

        World centerWorld = center.getWorld();
        World targetWorld = target.getWorld();

        if (centerWorld == null || targetWorld == null) {
            return false;
        }

        if (!centerWorld.equals(targetWorld)) {
            return false;
        }

        // Casting before multiplying avoids int overflow, since radius 50000 squared is 2.5e9.
        double radiusSquared = (double) radius * radius;

        if (checkYAxis) {
            return center.distanceSquared(target) <= radiusSquared;
        }

        // Horizontal (X/Z) distance only
        double deltaX = center.getX() - target.getX();
        double deltaZ = center.getZ() - target.getZ();
        // Inclusive, so X/Z offsets 3 and 4 with radius 5 give 25 <= 25, inside.
        return (deltaX * deltaX) + (deltaZ * deltaZ) <= radiusSquared;
    }
}
