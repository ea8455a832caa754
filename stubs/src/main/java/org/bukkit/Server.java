// Stand-in for the game server's API, not the real server (see README.md).
package org.bukkit;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;

/**
 * The host: holds the worlds, players, plugins and their commands, and loads plugins the way a
 * server does, from the plugin.yml that their class loader holds.
 */
public class Server {

    private final File folder;
    private final Map<String, World> worlds = new LinkedHashMap<>();
    private final Map<String, Player> players = new LinkedHashMap<>();
    private final List<JavaPlugin> plugins = new ArrayList<>();
    private final PluginManager pluginManager = new PluginManager();
    private final BukkitScheduler scheduler = new BukkitScheduler();
    private final CommandSender console = new CommandSender("CONSOLE", null);

    /** A new server in this folder, with world "world" spawning at 0 64 0. */
    public Server(File folder) {
        this.folder = folder;
        Bukkit.setServer(this);
        setWorld("world", 0, 64, 0);
    }

    /** Makes the world, or moves the spawn of the one already there. */
    public World setWorld(String name, double x, double y, double z) {
        World world = worlds.computeIfAbsent(name, key -> new World(key, x, y, z));
        world.setSpawnLocation(x, y, z);
        return world;
    }

    public World getWorld(String name) {
        return worlds.get(name);
    }

    /** The player joins, or moves, holding exactly these permission nodes. */
    public Player setPlayer(String name, Location location, Set<String> permissions) {
        Player player = players.computeIfAbsent(name, key -> new Player(key, location, permissions));
        player.setLocation(location);
        player.setPermissions(permissions);
        player.setOnline(true);
        return player;
    }

    public Player getPlayer(String name) {
        return players.get(name);
    }

    public CommandSender getConsoleSender() {
        return console;
    }

    public PluginManager getPluginManager() {
        return pluginManager;
    }

    public BukkitScheduler getScheduler() {
        return scheduler;
    }

    /** Makes the plugin's data folder plugins/NAME, creates its main class and enables it. */
    public JavaPlugin loadPlugin(ClassLoader loader) throws IOException, ReflectiveOperationException {
        PluginDescriptionFile description;
        try (InputStream pluginYml = loader.getResourceAsStream("plugin.yml")) {
            if (pluginYml == null) {
                throw new IOException("no plugin.yml");
            }
            description = new PluginDescriptionFile(pluginYml);
        }
        File dataFolder = new File(folder, "plugins/" + description.getName());
        dataFolder.mkdirs();
        JavaPlugin plugin = loader.loadClass(description.getMain()).asSubclass(JavaPlugin.class).getDeclaredConstructor().newInstance();
        plugin.init(this, description, dataFolder, loader);
        plugins.add(plugin);
        plugin.onEnable();
        return plugin;
    }

    public void disablePlugins() {
        plugins.forEach(JavaPlugin::onDisable);
    }

    /** Runs a line such as "spawnprotection info", with or without a leading slash; false when no plugin declares the command. */
    public boolean dispatchCommand(CommandSender sender, String line) {
        String[] words = line.replaceFirst("^/", "").split(" ");
        Command command = findCommand(words[0]);
        if (command == null || command.getExecutor() == null) {
            return false;
        }
        // The executor's false result is ignored here; Bukkit would then send the command's usage.
        command.getExecutor().onCommand(sender, command, words[0], Arrays.copyOfRange(words, 1, words.length));
        return true;
    }

    /** The completions for a partly typed line; a trailing space starts a new, empty argument. */
    public List<String> tabComplete(CommandSender sender, String line) {
        String[] words = line.replaceFirst("^/", "").split(" ", -1);
        Command command = findCommand(words[0]);
        if (command == null || command.getTabCompleter() == null) {
            return List.of();
        }
        return command.getTabCompleter().onTabComplete(sender, command, words[0], Arrays.copyOfRange(words, 1, words.length));
    }

    private Command findCommand(String label) {
        for (JavaPlugin plugin : plugins) {
            Command command = plugin.getCommand(label.toLowerCase(Locale.ROOT));
            if (command != null) {
                return command;
            }
        }
        return null;
    }
}
