// Stand-in for the game server's API, not the real server (see README.md).
package org.bukkit.event.block;

import org.bukkit.block.Block;

public class BlockBurnEvent extends BlockEvent {

    public BlockBurnEvent(Block block) {
        super(block);
    }
}
