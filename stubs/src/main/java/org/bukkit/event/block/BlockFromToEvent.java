// Stand-in for the game server's API, not the real server (see README.md).
package org.bukkit.event.block;

import org.bukkit.block.Block;

/** The block's liquid flowing into toBlock. */
public class BlockFromToEvent extends BlockEvent {

    private final Block toBlock;

    public BlockFromToEvent(Block block, Block toBlock) {
        super(block);
        this.toBlock = toBlock;
    }

    public Block getToBlock() {
        return toBlock;
    }
}
