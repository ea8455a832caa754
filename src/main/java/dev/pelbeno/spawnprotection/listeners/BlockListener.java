/*
 * Cancels block breaking and placing at protected locations for players who lack the bypass. Each
 * handler checks its config toggle first, then the bypass, then asks the plugin whether the
 * block's location is protected, and sends the no-build message when it cancels. With
 * ignoreCancelled = true, events that are already cancelled never reach these handlers.
 */
package dev.pelbeno.spawnprotection.listeners;

import dev.pelbeno.spawnprotection.SpawnProtection;
import dev.pelbeno.spawnprotection.permissions.Permissions;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockPlaceEvent;

public class BlockListener implements Listener {

    private final SpawnProtection plugin;

    public BlockListener(SpawnProtection plugin) {
        this.plugin = plugin;
    }

    @EventHandler(ignoreCancelled = true)
    public void onBlockBreak(BlockBreakEvent event) {
        // A missing key reads as true, so protection stays on unless it is explicitly disabled.
        if (!plugin.getConfig().getBoolean("protections.block-break", true)) {
            return;
        }

        Player player = event.getPlayer();

        // Bypassing players return before the location lookup, so they never trigger a cancel or a
        // message.
        if (Permissions.canBypass(player)) {
            return;
        }

        // The block's own location is tested, not the player's, so breaking into the area from
        // outside is still blocked.
        if (plugin.isProtected(event.getBlock().getLocation())) {
            event.setCancelled(true);
            player.sendMessage(plugin.getMessagesManager().get("no-build"));
        }
    }

    @EventHandler(ignoreCancelled = true)
    public void onBlockPlace(BlockPlaceEvent event) {
        if (!plugin.getConfig().getBoolean("protections.block-place", true)) {
            return;
        }

        Player player = event.getPlayer();

        if (Permissions.canBypass(player)) {
            return;
        }

        if (plugin.isProtected(event.getBlock().getLocation())) {
            event.setCancelled(true);
            player.sendMessage(plugin.getMessagesManager().get("no-build"));
        }
    }
}
