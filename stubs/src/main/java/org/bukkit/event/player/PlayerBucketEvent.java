// Stand-in for the game server's API, not the real server (see README.md).
package org.bukkit.event.player;

import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;

/** A bucket used on the clicked block's face. */
public abstract class PlayerBucketEvent extends Event {

    private final Player player;
    private final Block blockClicked;
    private final BlockFace blockFace;

    protected PlayerBucketEvent(Player player, Block blockClicked, BlockFace blockFace) {
        this.player = player;
        this.blockClicked = blockClicked;
        this.blockFace = blockFace;
    }

    public Player getPlayer() {
        return player;
    }

    public Block getBlockClicked() {
        return blockClicked;
    }

    public BlockFace getBlockFace() {
        return blockFace;
    }
}
