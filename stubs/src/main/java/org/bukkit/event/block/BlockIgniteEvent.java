// Stand-in for the game server's API, not the real server (see README.md).
package org.bukkit.event.block;

import org.bukkit.block.Block;
import org.bukkit.entity.Player;

public class BlockIgniteEvent extends BlockEvent {

    public enum IgniteCause {
        /**
         * Bukkit has more causes, such as EXPLOSION and ENDER_CRYSTAL.
         */
        LAVA, FLINT_AND_STEEL, SPREAD, LIGHTNING, FIREBALL, ARROW
    }

    private final IgniteCause cause;
    private final Player player;

    /** The player is null when no player started the fire. */
    public BlockIgniteEvent(Block block, IgniteCause cause, Player player) {
        super(block);
        this.cause = cause;
        this.player = player;
    }

    public IgniteCause getCause() {
        return cause;
    }

    public Player getPlayer() {
        return player;
    }
}
