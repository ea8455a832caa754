// Stand-in for the game server's API, not the real server (see README.md).
package org.bukkit.event.entity;

import java.util.List;

import org.bukkit.block.Block;
import org.bukkit.event.Event;

/** An entity blowing up; the blocks left in blockList break. */
public class EntityExplodeEvent extends Event {

    private final List<Block> blocks;

    public EntityExplodeEvent(List<Block> blocks) {
        this.blocks = blocks;
    }

    public List<Block> blockList() {
        return blocks;
    }
}
