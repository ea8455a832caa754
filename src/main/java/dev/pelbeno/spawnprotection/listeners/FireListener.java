/*
 * Stops fire from burning or being lit inside the protected area. Burn events follow the
 * block-break toggle. Ignite events first check the location and the player bypass, then sort the
 * cause into player-started fire, governed by the interactions toggle, or any other cause,
 * governed by block-place. No message is sent because some causes have no player.
 */
package dev.pelbeno.spawnprotection.listeners;

import dev.pelbeno.spawnprotection.SpawnProtection;
import dev.pelbeno.spawnprotection.permissions.Permissions;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.BlockBurnEvent;
import org.bukkit.event.block.BlockIgniteEvent;

public class FireListener implements Listener {

    private final SpawnProtection plugin;

    public FireListener(SpawnProtection plugin) {
        this.plugin = plugin;
    }

    @EventHandler(ignoreCancelled = true)
    public void onBlockBurn(BlockBurnEvent event) {
        // Burning destroys a block without any player involved, so it shares the block-break
        // toggle and has no bypass check.
        if (!plugin.getConfig().getBoolean("protections.block-break", true)) {
            return;
        }

        if (plugin.isProtected(event.getBlock().getLocation())) {
            event.setCancelled(true);
        }
    }

    @EventHandler(ignoreCancelled = true)
    public void onBlockIgnite(BlockIgniteEvent event) {
        // The location is checked first, so ignitions outside the area return before the config is
        // read.
        if (!plugin.isProtected(event.getBlock().getLocation())) {
            return;
        }

        Player player = event.getPlayer();

        // The player is null for causes such as lava or spread, so the bypass applies only when a
        // player is attached.
        if (player != null && Permissions.canBypass(player)) {
            return;
        }

        if (isPlayerFireIgnition(event.getCause())) {
            if (!plugin.getConfig().getBoolean("protections.interactions", true)) {
                return;
            }

            event.setCancelled(true);
            return;
        }

        // Natural fire spread and other causes fall under block placement
        if (!plugin.getConfig().getBoolean("protections.block-place", true)) {
            return;
        }

        event.setCancelled(true);
    }

    /**
     * Three causes count as player-started: flint and steel, fireballs and arrows. For example, a
     * LAVA ignite falls through to the block-place toggle.
     */
    private boolean isPlayerFireIgnition(BlockIgniteEvent.IgniteCause cause) {
        return cause == BlockIgniteEvent.IgniteCause.FLINT_AND_STEEL
                || cause == BlockIgniteEvent.IgniteCause.FIREBALL
                || cause == BlockIgniteEvent.IgniteCause.ARROW;
    }
}
