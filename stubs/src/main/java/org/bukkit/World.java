// Stand-in for the game server's API, not the real server (see README.md).
package org.bukkit;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.block.Block;

/** A named world with a spawn point and the block types set in it; every other block is air. */
public class World {

    private final String name;
    private final Map<List<Integer>, Material> types = new HashMap<>();
    private Location spawn;

    public World(String name, double x, double y, double z) {
        this.name = name;
        setSpawnLocation(x, y, z);
    }

    public String getName() {
        return name;
    }

    public Location getSpawnLocation() {
        return spawn;
    }

    public void setSpawnLocation(double x, double y, double z) {
        spawn = new Location(this, x, y, z);
    }

    public Block getBlockAt(int x, int y, int z) {
        return new Block(this, x, y, z);
    }

    public Material getType(int x, int y, int z) {
        // Positions never set read as air here, where a real world holds generated terrain.
        return types.getOrDefault(List.of(x, y, z), Material.AIR);
    }

    public void setType(int x, int y, int z, Material type) {
        types.put(List.of(x, y, z), type);
    }
}
