// Stand-in for the game server's API, not the real server (see README.md).
package org.bukkit.event.block;

import java.util.List;

import org.bukkit.block.Block;
import org.bukkit.event.Event;

/** A block blowing up; the blocks left in blockList break. */
public class BlockExplodeEvent extends Event {

    private final List<Block> blocks;

    public BlockExplodeEvent(List<Block> blocks) {
        this.blocks = blocks;
    }

    public List<Block> blockList() {
        return blocks;
    }
}
