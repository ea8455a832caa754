/*
 * Drives the plugin end to end: each test fires an event or a command line through the Server and
 * checks whether it was cancelled and what the sender was sent. PluginTestBase builds a fresh
 * server and plugin in a new temporary folder before every test, so nothing carries over between
 * tests, and block(x, z) always sits at y 64 in world.
 */
package dev.pelbeno.spawnprotection;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.pelbeno.spawnprotection.commands.ReloadCommand;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.entity.Projectile;
import org.bukkit.event.block.Action;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockBurnEvent;
import org.bukkit.event.block.BlockExplodeEvent;
import org.bukkit.event.block.BlockFromToEvent;
import org.bukkit.event.block.BlockIgniteEvent;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityExplodeEvent;
import org.bukkit.event.player.PlayerBucketEmptyEvent;
import org.bukkit.event.player.PlayerBucketFillEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.EquipmentSlot;
import org.junit.jupiter.api.Test;

/** One test a job, with the default config: radius 15 around world's spawn 0 64 0. */
class JobsTest extends PluginTestBase {

    @Test
    void enableWritesTheDefaultConfigAndRegistersTheCommandAndListeners() throws Exception {
        // The folder starts with no config.yml, so enabling must have written the default one,
        // which carries version 4.
        assertTrue(Files.readString(configFile()).contains("config-version: 4"));
        Command command = plugin.getCommand("spawnprotection");
        assertTrue(command.getExecutor() instanceof ReloadCommand);
        assertNotNull(command.getTabCompleter());
        // This count must match the listeners the plugin registers on enable, so registering one
        // more changes it.
        assertEquals(6, server.getPluginManager().getListeners().size());
    }

    @Test
    void blockBreakIsCancelledInsideUnlessBypassed() {
        Player steve = player("Steve", world, 5, 5);
        // Block 3 64 3 is about 4.24 from the centre, inside radius 15; block 40 64 40 is about
        // 56.6 away.
        assertTrue(cancelled(new BlockBreakEvent(block(3, 3), steve)));
        assertEquals(List.of(message("no-build")), steve.getReceived());
        assertFalse(cancelled(new BlockBreakEvent(block(40, 40), steve)));
        // Holding spawnprotection.bypass lets the same inside block break.
        assertFalse(cancelled(new BlockBreakEvent(block(3, 3), player("Mod", world, 5, 5, "spawnprotection.bypass"))));
    }

    @Test
    void blockPlaceIsCancelledInside() {
        Player steve = player("Steve", world, 5, 5);
        assertTrue(cancelled(new BlockPlaceEvent(block(3, 3), steve)));
        assertFalse(cancelled(new BlockPlaceEvent(block(40, 40), steve)));
    }

    @Test
    void pvpIsCancelledWhenEitherSideIsInside() {
        Player inside = player("Steve", world, 5, 5);
        Player outside = player("Alex", world, 40, 40);
        // The first argument is the damager: only the attacker is sent no-pvp, and that is Steve,
        // standing inside while hitting Alex outside.
        assertTrue(cancelled(new EntityDamageByEntityEvent(inside, outside)));
        assertEquals(List.of(message("no-pvp")), inside.getReceived());
        // A projectile shot by Alex from outside counts as Alex attacking, and its victim Steve
        // stands inside.
        assertTrue(cancelled(new EntityDamageByEntityEvent(new Projectile(outside.getLocation(), outside), inside)));
        // Alex and Bob stand about 56.6 and 57.3 from the centre, so neither is inside and the hit
        // stands.
        assertFalse(cancelled(new EntityDamageByEntityEvent(outside, player("Bob", world, 40, 41))));
    }

    @Test
    void explosionsKeepOnlyTheBlocksOutside() {
        List<Block> entityBlocks = new ArrayList<>(List.of(block(1, 1), block(50, 0)));
        List<Block> blockBlocks = new ArrayList<>(List.of(block(2, 2), block(0, 50)));
        assertFalse(cancelled(new EntityExplodeEvent(entityBlocks)));
        assertFalse(cancelled(new BlockExplodeEvent(blockBlocks)));
        // Blocks 1 64 1 and 2 64 2 lie inside and are removed; 50 64 0 and 0 64 50 lie 50 away and
        // stay.
        assertEquals("[50 64 0]", entityBlocks.toString());
        assertEquals("[0 64 50]", blockBlocks.toString());
    }

    @Test
    void rightClickingAChestInsideIsCancelled() {
        Player steve = player("Steve", world, 5, 5);
        block(2, 2).setType(Material.CHEST);
        assertTrue(cancelled(new PlayerInteractEvent(steve, Action.RIGHT_CLICK_BLOCK, null, block(2, 2), BlockFace.UP, EquipmentSlot.HAND)));
        assertEquals(List.of(message("no-interact")), steve.getReceived());
    }

    @Test
    void bucketsAreCancelledInside() {
        Player steve = player("Steve", world, 5, 5);
        assertTrue(cancelled(new PlayerBucketEmptyEvent(steve, block(3, 3), BlockFace.UP)));
        assertTrue(cancelled(new PlayerBucketFillEvent(steve, block(3, 3), BlockFace.UP)));
        // Emptying and filling each send no-build, so two identical messages arrive.
        assertEquals(List.of(message("no-build"), message("no-build")), steve.getReceived());
        assertFalse(cancelled(new PlayerBucketFillEvent(steve, block(40, 40), BlockFace.UP)));
    }

    @Test
    void burningAndIgnitingInsideAreCancelled() {
        assertTrue(cancelled(new BlockBurnEvent(block(1, 1))));
        // Spreading fire has no player, so only the block's location decides.
        assertTrue(cancelled(new BlockIgniteEvent(block(1, 1), BlockIgniteEvent.IgniteCause.SPREAD, null)));
        assertFalse(cancelled(new BlockIgniteEvent(block(40, 40), BlockIgniteEvent.IgniteCause.SPREAD, null)));
    }

    @Test
    void fluidFlowingIntoTheAreaIsCancelled() {
        block(16, 0).setType(Material.WATER);
        // Block 16 64 0 is 16 from the centre, just outside, while 15 64 0 lies on the radius,
        // which counts as inside; a flow crossing the edge inward is stopped for water and for
        // lava alike.
        assertTrue(cancelled(new BlockFromToEvent(block(16, 0), block(15, 0))));
        block(16, 0).setType(Material.LAVA);
        assertTrue(cancelled(new BlockFromToEvent(block(16, 0), block(15, 0))));
    }

    @Test
    void helpAndUnknownSubcommand() {
        CommandSender console = server.getConsoleSender();
        // With no subcommand the help is shown: seven lines, opening with the name and version
        // header.
        List<String> help = run(console, "spawnprotection");
        assertEquals(7, help.size());
        assertEquals("\u00A76\u00A7lSpawnProtection \u00A77v1.0.0", help.get(0));
        // Server.dispatchCommand strips the leading slash; an unknown word gives the
        // unknown-command message and then the usage line.
        assertEquals(List.of(message("unknown-command"), "\u00A7cUsage: /spawnprotection <help|info|reload|setcenter|resetcenter|preview>"),
                run(console, "/spawnprotection nope"));
    }

    @Test
    void infoShowsTheSetup() {
        List<String> info = run(server.getConsoleSender(), "spawnprotection info");
        // Without a custom centre the world spawn 0 64 0 is the centre, printed as doubles and
        // marked as world spawn.
        assertTrue(info.contains(" \u00A77- Center: \u00A7b0.0, 64.0, 0.0 \u00A77(world spawn)"));
        assertTrue(info.contains(" \u00A77- Radius: \u00A7b15"));
        assertTrue(info.contains(" \u00A77- Shape: \u00A7bcylindrical"));
        assertTrue(info.contains(" \u00A77- Language: \u00A7ben"));
        assertTrue(info.contains(" \u00A77- PvP: \u00A7aenabled"));
    }

    @Test
    void reloadPicksUpAnEditedConfig() throws Exception {
        // The file is edited on disk, not through the config object, so only the reload subcommand
        // can bring radius 50 in.
        Files.writeString(configFile(), Files.readString(configFile()).replace("radius: 15", "radius: 50"));
        assertEquals(List.of(message("reloaded")), run(server.getConsoleSender(), "spawnprotection reload"));
        // At 40 from the centre this point is outside radius 15 but inside radius 50.
        assertTrue(inside(world, 40, 64, 0));
    }

    @Test
    void setCenterMovesTheAreaToThePlayer() throws Exception {
        // The nether's spawn has the same coordinates as world's, so only the world name tells the
        // two areas apart.
        World nether = server.setWorld("nether", 0, 64, 0);
        Player admin = player("Admin", nether, 200.456, 200, "spawnprotection.setcenter");
        run(admin, "spawnprotection setcenter");
        FileConfiguration saved = FileConfiguration.load(configFile().toFile());
        assertEquals("nether", saved.getString("spawn.world"));
        assertTrue(saved.getBoolean("spawn.use-custom-center", false));
        // The player's x of 200.456 is saved rounded to two decimals, 200.46.
        assertEquals(200.46, saved.getDouble("spawn.center.x", 0));
        // 210 64 200 is about 9.5 from the new centre along x, well within radius 15, and the
        // overworld spawn is no longer covered because the area moved to the nether.
        assertTrue(inside(nether, 210, 64, 200));
        assertFalse(inside(world, 0, 64, 0));
    }

    @Test
    void resetCenterGoesBackToTheWorldSpawnAndKeepsTheCoordinates() throws Exception {
        Player admin = player("Admin", world, 100, 100, "spawnprotection.setcenter");
        run(admin, "spawnprotection setcenter");
        run(admin, "spawnprotection resetcenter");
        FileConfiguration saved = FileConfiguration.load(configFile().toFile());
        // Resetting only turns use-custom-center off; the saved x of 100.0 stays in the file.
        assertFalse(saved.getBoolean("spawn.use-custom-center", true));
        assertEquals(100.0, saved.getDouble("spawn.center.x", 0));
        // The area is back on the world spawn: 0 64 0 is inside and 100 64 100, about 141 away, is
        // not.
        assertTrue(inside(world, 0, 64, 0));
        assertFalse(inside(world, 100, 64, 100));
    }

    @Test
    void previewDrawsParticlesOnTicksAndStopsAfterTwelveRuns() {
        Player admin = player("Admin", world, 2, 2, "spawnprotection.preview");
        run(admin, "spawnprotection preview");
        assertEquals(1, admin.getReceived().size());
        server.getScheduler().tick(1);
        // Nothing is drawn until the scheduler ticks; one tick runs the task once, and at radius
        // 15 a run adds 120 entries to what the player received.
        assertEquals(1 + 120, admin.getReceived().size());
        server.getScheduler().tick(1000);
        // After 1000 more ticks only twelve runs in all have drawn, so the task ends on its own
        // after twelve.
        assertEquals(1 + 12 * 120, admin.getReceived().size());
    }

    @Test
    void tabCompletesTheFirstArgumentByPrefix() {
        CommandSender console = server.getConsoleSender();
        // The typed RE is lower-cased before matching, giving the two subcommands that start with
        // re, in list order.
        assertEquals(List.of("reload", "resetcenter"), server.tabComplete(console, "spawnprotection RE"));
        // A trailing space makes an empty first argument, which all six subcommands start with.
        assertEquals(6, server.tabComplete(console, "spawnprotection ").size());
        assertEquals(List.of(), server.tabComplete(console, "spawnprotection reload r"));
    }

    @Test
    void migrationBacksUpAnOldConfigAndFillsItIn() throws Exception {
        // A file with no config-version is treated as version 1, as the backup name shows.
        enableWith("spawn:\n  radius: 30\nmessages:\n  en:\n    no-build: Mine\n");
        File[] backups = folder.resolve("plugins/SpawnProtection/config-backups").toFile().listFiles();
        assertEquals(1, backups.length);
        assertTrue(backups[0].getName().startsWith("config-v1-before-v4-"));
        FileConfiguration saved = FileConfiguration.load(configFile().toFile());
        assertEquals(4, saved.getInt("config-version", 0));
        // Values the admin set, radius 30 and a custom English message, survive, while missing
        // keys such as the area mode, the centre and other languages are filled in.
        assertEquals(30, saved.getInt("spawn.radius", 0));
        assertEquals("Mine", saved.getString("messages.en.no-build"));
        assertEquals("radius", saved.getString("protection-area.mode"));
        assertEquals(0.5, saved.getDouble("spawn.center.x", 0));
        assertTrue(saved.isSet("messages.pt-br.reloaded"));
    }

    @Test
    void messagesComeInTheConfiguredLanguage() {
        // Upper-case ES still selects Spanish, so the language is matched ignoring case.
        configure("settings.language", "ES");
        Player steve = player("Steve", world, 5, 5);
        cancelled(new BlockBreakEvent(block(3, 3), steve));
        assertEquals(List.of("\u00A7cNo puedes construir en la zona de spawn."), steve.getReceived());
    }
}
