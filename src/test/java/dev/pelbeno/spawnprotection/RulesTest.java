/*
 * Pins down the rules under the listeners and commands: where the area starts and ends in each
 * shape and mode, which setting each protection follows, how permission nodes combine, and how
 * migration, messages and preview fall back or clamp. Each change goes through configure, which
 * saves and reloads the plugin, so later steps in a test see every earlier change.
 */
package dev.pelbeno.spawnprotection;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.pelbeno.spawnprotection.permissions.Permissions;

import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.Supplier;

import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.BlockFace;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.block.Action;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockFromToEvent;
import org.bukkit.event.block.BlockIgniteEvent;
import org.bukkit.event.block.BlockIgniteEvent.IgniteCause;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityExplodeEvent;
import org.bukkit.event.player.PlayerBucketEmptyEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.Test;

/** The rules the jobs rest on, related cases grouped. */
class RulesTest extends PluginTestBase {

    @Test
    void radiusAreaShapes() {
        // Exactly 15 from the centre counts as inside, so the edge is inclusive.
        assertTrue(inside(world, 15, 64, 0), "a point on the radius is inside");
        assertTrue(inside(world, 0, 300, 0), "cylindrical ignores height");
        assertFalse(inside(server.setWorld("nether", 0, 64, 0), 0, 64, 0), "another world is never inside");
        configure("spawn.check-y-axis", true);
        // With check-y-axis on, 0 300 0 is 236 above the centre and falls out, while 0 79 0 is
        // exactly 15 above and stays in.
        assertFalse(inside(world, 0, 300, 0), "spherical counts height");
        assertTrue(inside(world, 0, 79, 0));
    }

    @Test
    void worldModeCoversTheWholeWorldAndNoOther() {
        World nether = server.setWorld("nether", 0, 64, 0);
        // The mode is matched ignoring case; in world mode any point of the configured world
        // counts, however far, but no other world does.
        configure("protection-area.mode", "WORLD");
        assertTrue(inside(world, 100000, 0, -100000));
        assertFalse(inside(nether, 0, 64, 0));
        // A world name that matches no loaded world leaves nothing protected, not even the old
        // spawn.
        configure("spawn.world", "missing");
        assertFalse(inside(world, 0, 64, 0), "a world that is not loaded protects nothing");
    }

    @Test
    void badSettingsFallBack() {
        // A radius of 0 is replaced by 15, so 15 is inside and 16 outside.
        configure("spawn.radius", 0);
        assertTrue(inside(world, 15, 64, 0));
        assertFalse(inside(world, 16, 64, 0));
        // An unknown mode is read as radius mode.
        configure("protection-area.mode", "square");
        assertFalse(plugin.isWorldMode());
        assertFalse(inside(world, 100, 64, 0));
    }

    @Test
    void customCenterTakesLeftOutCoordinatesFromTheWorldSpawn() {
        server.setWorld("world", 7, 70, 9);
        configure("spawn.use-custom-center", true);
        configure("spawn.center", Map.of("x", 100));
        // Only x was given, so y 70 and z 9 come from the moved world spawn.
        assertEquals("100.0 70.0 9.0", plugin.getSpawnLocation().getX() + " " + plugin.getSpawnLocation().getY() + " " + plugin.getSpawnLocation().getZ());
    }

    @Test
    void permissionNodes() {
        Player admin = player("Admin", world, 50, 50, Permissions.ADMIN);
        assertTrue(Permissions.canReload(admin) && Permissions.canViewInfo(admin) && Permissions.canBypass(admin)
                && Permissions.canSetCenter(admin) && Permissions.canPreview(admin));
        // The legacy nodes grant reload and bypass only; viewing info needs the reload node or
        // admin.
        Player legacy = player("Legacy", world, 50, 50, Permissions.LEGACY_RELOAD, Permissions.LEGACY_BYPASS);
        assertTrue(Permissions.canReload(legacy) && Permissions.canBypass(legacy));
        assertFalse(Permissions.canViewInfo(legacy));
        assertTrue(Permissions.canViewInfo(player("Reloader", world, 50, 50, Permissions.RELOAD)));
        Player bypass = player("Bypass", world, 50, 50, Permissions.BYPASS);
        assertFalse(Permissions.canReload(bypass) || Permissions.canViewInfo(bypass)
                || Permissions.canSetCenter(bypass) || Permissions.canPreview(bypass));
        for (String subcommand : List.of("info", "reload", "setcenter", "resetcenter", "preview")) {
            // A bypass-only player is refused every subcommand with no-permission, resetcenter
            // included.
            assertEquals(List.of(message("no-permission")), run(bypass, "spawnprotection " + subcommand));
        }
    }

    @Test
    void interactionRules() {
        Player steve = player("Steve", world, 5, 5);
        block(2, 2).setType(Material.CHEST);
        block(3, 3).setType(Material.FARMLAND);
        // An off-hand right click on a chest with no item passes; fire from the off hand is still
        // caught below.
        assertFalse(cancelled(interact(steve, Action.RIGHT_CLICK_BLOCK, null, 2, 2, EquipmentSlot.OFF_HAND)), "off hand without fire");
        // Stepping on farmland is a physical action and is stopped without any click.
        assertTrue(cancelled(interact(steve, Action.PHYSICAL, null, 3, 3, EquipmentSlot.HAND)), "trampling farmland");
        assertFalse(cancelled(interact(steve, Action.LEFT_CLICK_BLOCK, null, 2, 2, EquipmentSlot.HAND)), "left click");
        assertFalse(cancelled(interact(steve, Action.RIGHT_CLICK_BLOCK, null, 4, 4, EquipmentSlot.HAND)), "plain block");
        Player outside = player("Alex", world, 30, 0);
        // Alex stands outside and clicks block 16 64 0, but on its west face, whose neighbour 15
        // 64 0 is on the radius, so the fire would land inside and is stopped.
        assertTrue(cancelled(new PlayerInteractEvent(outside, Action.RIGHT_CLICK_BLOCK, new ItemStack(Material.FLINT_AND_STEEL),
                block(16, 0), BlockFace.WEST, EquipmentSlot.OFF_HAND)), "fire onto a face whose neighbour is inside");
        // Fire used into the air has no block, so where the player stands decides.
        assertTrue(cancelled(new PlayerInteractEvent(steve, Action.RIGHT_CLICK_AIR, new ItemStack(Material.FIRE_CHARGE),
                null, BlockFace.SELF, EquipmentSlot.HAND)), "fire in the air while standing inside");
    }

    @Test
    void eachToggleOffLetsItsEventsThrough() {
        Player steve = player("Steve", world, 5, 5);
        block(2, 2).setType(Material.CHEST);
        block(16, 0).setType(Material.WATER);
        List<Toggled> cases = List.of(
                new Toggled("block-break", () -> new BlockBreakEvent(block(1, 1), steve)),
                new Toggled("block-place", () -> new BlockPlaceEvent(block(1, 1), steve)),
                new Toggled("pvp", () -> new EntityDamageByEntityEvent(steve, player("Alex", world, 6, 6))),
                new Toggled("interactions", () -> interact(steve, Action.RIGHT_CLICK_BLOCK, null, 2, 2, EquipmentSlot.HAND)),
                new Toggled("fluids", () -> new PlayerBucketEmptyEvent(steve, block(1, 1), BlockFace.UP)),
                new Toggled("fluids", () -> new BlockFromToEvent(block(16, 0), block(15, 0))));
        // Each case is checked on, then with its toggle off, and the toggle is set back so the
        // next case starts from the defaults; both fluid cases share one toggle.
        for (Toggled each : cases) {
            assertTrue(cancelled(each.event().get()), each.toggle() + " on");
            configure("protections." + each.toggle(), false);
            assertFalse(cancelled(each.event().get()), each.toggle() + " off");
            configure("protections." + each.toggle(), true);
        }
        // Explosions are never cancelled, so this toggle is checked on the block list: with it off
        // the inside block stays.
        configure("protections.explosions", false);
        EntityExplodeEvent explosion = new EntityExplodeEvent(new ArrayList<>(List.of(block(1, 1))));
        cancelled(explosion);
        assertEquals(1, explosion.blockList().size());
    }

    /**
     * Each check builds a new event from the supplier, because an event once cancelled stays
     * cancelled.
     */
    private record Toggled(String toggle, Supplier<Event> event) {
    }

    @Test
    void fireAndFluidRules() {
        Player steve = player("Steve", world, 5, 5);
        configure("protections.interactions", false);
        // A player's flint and steel follows the interactions toggle, while spreading fire is
        // still stopped.
        assertFalse(cancelled(new BlockIgniteEvent(block(1, 1), IgniteCause.FLINT_AND_STEEL, steve)), "player fire follows interactions");
        assertTrue(cancelled(new BlockIgniteEvent(block(1, 1), IgniteCause.SPREAD, null)));
        configure("protections.interactions", true);
        configure("protections.block-place", false);
        // Spreading fire follows block-place instead, yet an arrow ignition by a player stays
        // blocked with only block-place off.
        assertFalse(cancelled(new BlockIgniteEvent(block(1, 1), IgniteCause.SPREAD, null)), "spread follows block-place");
        assertTrue(cancelled(new BlockIgniteEvent(block(1, 1), IgniteCause.ARROW, steve)));
        block(15, 0).setType(Material.WATER);
        // Water flowing from 15 on the edge to 16 outside passes; only flows into the area were
        // stopped.
        assertFalse(cancelled(new BlockFromToEvent(block(15, 0), block(16, 0))), "flowing out is allowed");
        block(16, 0).setType(Material.STONE);
        assertFalse(cancelled(new BlockFromToEvent(block(16, 0), block(15, 0))), "not a fluid");
    }

    @Test
    void commandRefusals() {
        // The console is refused both subcommands that act on a player.
        assertEquals(List.of("\u00A7cOnly players can set the protection center."), run(server.getConsoleSender(), "spawnprotection setcenter"));
        assertEquals(List.of("\u00A7cOnly players can preview the protection radius."), run(server.getConsoleSender(), "spawnprotection preview"));
        Player elsewhere = player("Admin", server.setWorld("nether", 0, 64, 0), 0, 0, Permissions.ADMIN);
        assertEquals(List.of("\u00A7cYou must be in the protected world to preview the radius."), run(elsewhere, "spawnprotection preview"));
        configure("protection-area.mode", "world");
        // In world mode, given lower-case here, preview only explains the mode, even from another
        // world.
        assertTrue(run(elsewhere, "spawnprotection preview").get(0).startsWith("\u00A7eWorld mode protects the entire configured world."));
        server.getScheduler().tick(100);
        // Two lines in all, the refusal and the explanation, and no particle entries even after
        // 100 ticks.
        assertEquals(2, elsewhere.getReceived().size(), "no particles were drawn");
    }

    @Test
    void previewPointsAreClamped() {
        Player small = player("Small", world, 0, 0, Permissions.PREVIEW);
        Player large = player("Large", world, 0, 0, Permissions.PREVIEW);
        configure("spawn.radius", 3);
        // The radius changes between the two runs, yet each player gets the point count for the
        // radius in force when they ran the command.
        run(small, "spawnprotection preview");
        configure("spawn.radius", 50);
        run(large, "spawnprotection preview");
        server.getScheduler().tick(1);
        // Radius 3 gives the lower bound of 48 points and radius 50 the upper bound of 360,
        // against 120 at radius 15.
        assertEquals(1 + 48, small.getReceived().size());
        assertEquals(1 + 360, large.getReceived().size());
    }

    @Test
    void migrationOfNewerAndVersion3Configs() throws Exception {
        String newer = "config-version: 5\nspawn:\n  radius: 20\n";
        enableWith(newer);
        // A file newer than version 4 is left byte for byte, and no backup folder is made.
        assertEquals(newer, Files.readString(configFile()));
        assertFalse(Files.exists(folder.resolve("plugins/SpawnProtection/config-backups")));

        enableWith("config-version: 3\nspawn:\n  radius: 20\n");
        FileConfiguration saved = FileConfiguration.load(configFile().toFile());
        // A version 3 file is raised to 4 and gains centre coordinates, but not the pvp toggle or
        // the area mode, which the version 1 upgrade in JobsTest adds.
        assertEquals(4, saved.getInt("config-version", 0));
        assertTrue(saved.isSet("spawn.center.x"));
        assertFalse(saved.isSet("protections.pvp") || saved.isSet("protection-area.mode"));
    }

    @Test
    void messageFallbacks() {
        configure("settings.language", "xx");
        assertEquals("\u00A7cYou cannot build in the spawn area.", message("no-build"));
        configure("settings.language", "de");
        configure("messages.de.no-pvp", null);
        // A key missing from the chosen language falls back to its English text, while keys
        // present stay German.
        assertEquals("\u00A7cYou cannot fight in the spawn area.", message("no-pvp"));
        assertEquals("\u00A7cDu kannst im Spawn-Bereich nicht bauen.", message("no-build"));
        // A key found in no language gives a red Missing message line naming the key.
        assertEquals("\u00A7cMissing message: nothing-here", message("nothing-here"));
    }

    private PlayerInteractEvent interact(Player player, Action action, ItemStack item, int x, int z, EquipmentSlot hand) {
        return new PlayerInteractEvent(player, action, item, block(x, z), BlockFace.UP, hand);
    }
}
