/*
 * Both explosion events hand their block lists to one helper, which reads protections.explosions
 * on every event (default true) and removes in place each block the plugin reports as protected.
 * The explosion itself is never cancelled.
 */
package dev.pelbeno.spawnprotection.listeners;

import dev.pelbeno.spawnprotection.SpawnProtection;

import java.util.List;

import org.bukkit.block.Block;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.BlockExplodeEvent;
import org.bukkit.event.entity.EntityExplodeEvent;

/**
 * Keeps explosions from breaking blocks inside the protected area; blocks outside still break.
 */
public class ExplosionListener implements Listener {

    private final SpawnProtection plugin;

    public ExplosionListener(SpawnProtection plugin) {
        this.plugin = plugin;
    }

    @EventHandler(ignoreCancelled = true)
    public void onEntityExplode(EntityExplodeEvent event) {
        removeProtectedBlocks(event.blockList());
    }

    @EventHandler(ignoreCancelled = true)
    public void onBlockExplode(BlockExplodeEvent event) {
        removeProtectedBlocks(event.blockList());
    }

    private void removeProtectedBlocks(List<Block> blocks) {
        if (!plugin.getConfig().getBoolean("protections.explosions", true)) {
            return;
        }

        // The server breaks only the blocks left in this list, so the removal must be made on the
        // event's own list, not on a copy.
        blocks.removeIf(block -> plugin.isProtected(block.getLocation()));
    }
}
