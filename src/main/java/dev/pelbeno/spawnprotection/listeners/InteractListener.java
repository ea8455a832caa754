/*
 * Blocks player interactions in the protected area: using containers, redstone controls and
 * workstations, trampling or pressing physical blocks, lighting fire, and filling or emptying
 * buckets. onPlayerInteract checks in a fixed order: toggle, bypass, off-hand filter, fire items,
 * then physical and right-click block checks against material lists. The bucket handlers share one
 * location test that covers both the clicked block and the adjacent block the fluid would occupy.
 */
package dev.pelbeno.spawnprotection.listeners;

import dev.pelbeno.spawnprotection.SpawnProtection;
import dev.pelbeno.spawnprotection.permissions.Permissions;

import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.player.PlayerBucketEmptyEvent;
import org.bukkit.event.player.PlayerBucketEvent;
import org.bukkit.event.player.PlayerBucketFillEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.EquipmentSlot;

/**
 * Protection toggles and bypass are checked first in every handler, and each cancel sends
 * no-interact or no-build to the player.
 */
public class InteractListener implements Listener {

    private final SpawnProtection plugin;

    public InteractListener(SpawnProtection plugin) {
        this.plugin = plugin;
    }

    @EventHandler(ignoreCancelled = true)
    public void onPlayerInteract(PlayerInteractEvent event) {
        if (!plugin.getConfig().getBoolean("protections.interactions", true)) {
            return;
        }

        if (Permissions.canBypass(event.getPlayer())) {
            return;
        }

        // Off-hand events are only checked for fire-starting items to avoid duplicate handling
        if (event.getHand() == EquipmentSlot.OFF_HAND
                && !isFireStartingItem(event.getItem() == null ? null : event.getItem().getType())) {
            // An off-hand event with no item passes null to isFireStartingItem, which returns
            // false, so the event is dropped here.
            return;
        }

        // This check runs for any action, left clicks included, before the clicked-block checks,
        // and returns so only one message is sent.
        if (event.getItem() != null
                && isFireStartingItem(event.getItem().getType())
                && isFireStartingInsideProtection(event)) {
            event.setCancelled(true);
            event.getPlayer().sendMessage(plugin.getMessagesManager().get("no-interact"));
            return;
        }

        // The clicked block is null when the player clicks air, and nothing below applies then.
        Block clickedBlock = event.getClickedBlock();

        if (clickedBlock == null) {
            return;
        }

        // Physical actions are things like stepping on a pressure plate or trampling farmland.
        // Each triggering event that is cancelled sends the message again.
        if (event.getAction() == Action.PHYSICAL) {
            if (plugin.isProtected(clickedBlock.getLocation())
                    && isProtectedPhysicalBlock(clickedBlock.getType())) {
                event.setCancelled(true);
                event.getPlayer().sendMessage(plugin.getMessagesManager().get("no-interact"));
            }
            return;
        }

        // Only right-clicks on blocks reach the material check, so left-click block breaking is
        // left to BlockListener.
        if (event.getAction() != Action.RIGHT_CLICK_BLOCK) {
            return;
        }

        if (!plugin.isProtected(clickedBlock.getLocation())) {
            return;
        }

        Material type = clickedBlock.getType();

        if (!isProtectedBlock(type)) {
            return;
        }

        event.setCancelled(true);
        event.getPlayer().sendMessage(plugin.getMessagesManager().get("no-interact"));
    }

    @EventHandler(ignoreCancelled = true)
    public void onBucketEmpty(PlayerBucketEmptyEvent event) {
        if (!plugin.getConfig().getBoolean("protections.fluids", true)) {
            return;
        }

        if (Permissions.canBypass(event.getPlayer())) {
            return;
        }

        // Emptying is cancelled when either the clicked block or the block in front of the clicked
        // face is protected, since the fluid lands in the latter.
        if (isBucketActionInsideProtection(event)) {
            event.setCancelled(true);
            event.getPlayer().sendMessage(plugin.getMessagesManager().get("no-build"));
        }
    }

    @EventHandler(ignoreCancelled = true)
    public void onBucketFill(PlayerBucketFillEvent event) {
        if (!plugin.getConfig().getBoolean("protections.fluids", true)) {
            return;
        }

        if (Permissions.canBypass(event.getPlayer())) {
            return;
        }

        if (isBucketActionInsideProtection(event)) {
            event.setCancelled(true);
            event.getPlayer().sendMessage(plugin.getMessagesManager().get("no-build"));
        }
    }

    /**
     * For example, clicking a block just outside the area on the face that points into it returns
     * true through the relative block.
     */
    private boolean isBucketActionInsideProtection(PlayerBucketEvent event) {
        Block clickedBlock = event.getBlockClicked();

        if (plugin.isProtected(clickedBlock.getLocation())) {
            return true;
        }

        // Without a face there is no neighbour to test, so only the clicked block counts.
        if (event.getBlockFace() == null) {
            return false;
        }

        Block relativeBlock = clickedBlock.getRelative(event.getBlockFace());
        return plugin.isProtected(relativeBlock.getLocation());
    }

    /**
     * Fire is blocked if the player stands inside, clicks a block inside, or would place the flame
     * on a protected neighbour. Standing outside while aiming in is therefore still caught.
     */
    private boolean isFireStartingInsideProtection(PlayerInteractEvent event) {
        if (plugin.isProtected(event.getPlayer().getLocation())) {
            return true;
        }

        Block clickedBlock = event.getClickedBlock();

        // Used in the air, only the player's own location is tested.
        if (clickedBlock == null) {
            return false;
        }

        if (plugin.isProtected(clickedBlock.getLocation())) {
            return true;
        }

        Block targetFireBlock = clickedBlock.getRelative(event.getBlockFace());
        return plugin.isProtected(targetFireBlock.getLocation());
    }

    private boolean isFireStartingItem(Material type) {
        return type == Material.FLINT_AND_STEEL || type == Material.FIRE_CHARGE;
    }

    /**
     * Extends the right-click list with farmland and turtle eggs, which break when stepped on.
     */
    private boolean isProtectedPhysicalBlock(Material type) {
        return isProtectedBlock(type)
                || type == Material.FARMLAND
                || type == Material.TURTLE_EGG;
    }

    /**
     * Substring and suffix tests cover whole families. For example, OAK_DOOR and IRON_TRAPDOOR
     * match DOOR, BLAST_FURNACE matches FURNACE, TRAPPED_CHEST matches CHEST, and WATER_CAULDRON
     * ends with CAULDRON.
     */
    private boolean isProtectedBlock(Material type) {
        String name = type.name();

        return name.contains("CHEST")
                || name.contains("SHULKER_BOX")
                || name.contains("BARREL")
                || type == Material.HOPPER
                || type == Material.CHISELED_BOOKSHELF
                || name.contains("FURNACE")
                || type == Material.SMOKER
                || name.contains("DOOR")
                || name.contains("TRAPDOOR")
                || name.contains("FENCE_GATE")
                || name.contains("BUTTON")
                || name.endsWith("_PRESSURE_PLATE")
                || type == Material.LEVER
                || type == Material.REPEATER
                || type == Material.COMPARATOR
                || type == Material.CRAFTING_TABLE
                || type == Material.ANVIL
                || type == Material.CHIPPED_ANVIL
                || type == Material.DAMAGED_ANVIL
                || type == Material.LECTERN
                || type == Material.BREWING_STAND
                || type == Material.BEACON
                || type == Material.ENCHANTING_TABLE
                || type == Material.GRINDSTONE
                || type == Material.LOOM
                || type == Material.STONECUTTER
                || type == Material.CARTOGRAPHY_TABLE
                || type == Material.SMITHING_TABLE
                || type == Material.FLETCHING_TABLE
                || type == Material.COMPOSTER
                || type == Material.DISPENSER
                || type == Material.DROPPER
                || type == Material.JUKEBOX
                || type == Material.NOTE_BLOCK
                || type == Material.BELL
                || type == Material.RESPAWN_ANCHOR
                || type == Material.CRAFTER
                || type == Material.DECORATED_POT
                || name.endsWith("_BED")
                || name.endsWith("_SIGN")
                || name.endsWith("CAULDRON")
                || type == Material.CAMPFIRE
                || type == Material.SOUL_CAMPFIRE;
    }
}
