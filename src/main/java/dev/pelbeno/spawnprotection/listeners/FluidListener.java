/*
 * Stops water and lava from flowing into protected blocks when fluid protection is enabled. The
 * destination block is tested, so fluid outside can never enter the area. Flow from inside the
 * area to an unprotected block is not stopped.
 */
package dev.pelbeno.spawnprotection.listeners;

import dev.pelbeno.spawnprotection.SpawnProtection;

import org.bukkit.Material;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.BlockFromToEvent;

public class FluidListener implements Listener {

    private final SpawnProtection plugin;

    public FluidListener(SpawnProtection plugin) {
        this.plugin = plugin;
    }

    @EventHandler(ignoreCancelled = true)
    public void onBlockFromTo(BlockFromToEvent event) {
        if (!plugin.getConfig().getBoolean("protections.fluids", true)) {
            return;
        }

        // Other BlockFromToEvent sources are ignored, which keeps the rule to water and lava.
        if (!isFluid(event.getBlock().getType())) {
            return;
        }

        if (plugin.isProtected(event.getToBlock().getLocation())) {
            event.setCancelled(true);
        }
    }

    private boolean isFluid(Material type) {
        return type == Material.WATER || type == Material.LAVA;
    }
}
