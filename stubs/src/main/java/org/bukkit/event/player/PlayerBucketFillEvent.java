// Stand-in for the game server's API, not the real server (see README.md).
package org.bukkit.event.player;

import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.entity.Player;

public class PlayerBucketFillEvent extends PlayerBucketEvent {

    public PlayerBucketFillEvent(Player player, Block blockClicked, BlockFace blockFace) {
        super(player, blockClicked, blockFace);
    }
}
