// Stand-in for the game server's API, not the real server (see README.md).
package org.bukkit.entity;

import org.bukkit.Location;

public interface Entity {

    Location getLocation();
}
