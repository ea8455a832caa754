package dev.pelbeno.spawnprotection;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Set;

import org.bukkit.Location;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.io.TempDir;

/**
 * Loads the plugin from plugin.yml through the stand-in server's loader, in a temporary server
 * folder, and acts on it as the server does.
 */
abstract class PluginTestBase {

    @TempDir
    Path folder;
    Server server;
    SpawnProtection plugin;
    World world;

    @BeforeEach
    void enable() throws Exception {
        enableWith(null);
    }

    /** A new server on the same folder; a given config.yml is left in the data folder first. */
    void enableWith(String configYml) throws Exception {
        // Each call builds a new server on the same folder, so a config written by an earlier
        // enable is still there.
        server = new Server(folder.toFile());
        if (configYml != null) {
            Files.createDirectories(configFile().getParent());
            // Written before loading, so the plugin starts from this file instead of writing its
            // default.
            Files.writeString(configFile(), configYml);
        }
        // The main class named in plugin.yml must be SpawnProtection, or this cast throws.
        plugin = (SpawnProtection) server.loadPlugin(getClass().getClassLoader());
        world = server.getWorld("world");
    }

    Path configFile() {
        return folder.resolve("plugins/SpawnProtection/config.yml");
    }

    /** Edits config.yml as an admin would, then reloads the plugin. */
    void configure(String path, Object value) {
        // The change is saved to disk before reloadPlugin, as an admin editing config.yml would
        // do, then reloaded.
        plugin.getConfig().set(path, value);
        plugin.saveConfig();
        plugin.reloadPlugin();
    }

    Player player(String name, World in, double x, double z, String... nodes) {
        // Players always stand at y 64, the default spawn height, and hold exactly the given
        // nodes.
        return server.setPlayer(name, new Location(in, x, 64, z), Set.of(nodes));
    }

    Block block(int x, int z) {
        // Blocks sit at y 64 too, so cylindrical and spherical checks agree for them.
        return world.getBlockAt(x, 64, z);
    }

    boolean inside(World in, double x, double y, double z) {
        return plugin.isProtected(new Location(in, x, y, z));
    }

    boolean cancelled(Event event) {
        server.getPluginManager().callEvent(event);
        return event.isCancelled();
    }

    /** What the sender was sent while the command line ran. */
    List<String> run(CommandSender sender, String line) {
        int before = sender.getReceived().size();
        // Fails the test when no plugin declares the command.
        assertTrue(server.dispatchCommand(sender, line));
        // Copied, so later messages to the sender do not change the returned list.
        return List.copyOf(sender.getReceived().subList(before, sender.getReceived().size()));
    }

    String message(String key) {
        return plugin.getMessagesManager().get(key);
    }
}
