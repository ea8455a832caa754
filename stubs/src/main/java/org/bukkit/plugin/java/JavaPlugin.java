// Stand-in for the game server's API, not the real server (see README.md).
package org.bukkit.plugin.java;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Logger;

import org.bukkit.Server;
import org.bukkit.command.Command;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.plugin.PluginDescriptionFile;

/** A plugin's main class; the server creates it from plugin.yml and calls init, then onEnable. */
public abstract class JavaPlugin {

    private Server server;
    private PluginDescriptionFile description;
    private File dataFolder;
    private ClassLoader classLoader;
    private Logger logger;
    private FileConfiguration config;
    private final Map<String, Command> commands = new HashMap<>();

    public final void init(Server server, PluginDescriptionFile description, File dataFolder, ClassLoader classLoader) {
        this.server = server;
        this.description = description;
        this.dataFolder = dataFolder;
        this.classLoader = classLoader;
        this.logger = Logger.getLogger(description.getName());
        description.getCommands().forEach(name -> commands.put(name, new Command()));
    }

    public void onEnable() {
    }

    public void onDisable() {
    }

    /** The command that plugin.yml declares under this name, or null. */
    public Command getCommand(String name) {
        return commands.get(name);
    }

    /** Loaded from the data folder's config.yml on first use. */
    public FileConfiguration getConfig() {
        if (config == null) {
            reloadConfig();
        }
        return config;
    }

    public void reloadConfig() {
        try {
            // Unlike Bukkit, the jar's config.yml is not attached as defaults.
            config = FileConfiguration.load(configFile());
        } catch (IOException exception) {
            throw new UncheckedIOException(exception);
        }
    }

    public void saveConfig() {
        try {
            getConfig().save(configFile());
        } catch (IOException exception) {
            logger.severe("Could not save config.yml: " + exception.getMessage());
        }
    }

    /** Copies the plugin's own config.yml into the data folder, only when none is there. */
    public void saveDefaultConfig() {
        if (configFile().exists()) {
            return;
        }
        try (InputStream resource = classLoader.getResourceAsStream("config.yml")) {
            // No data folder is made first, so the copy fails without one; Bukkit's saveResource
            // makes it.
            Files.copy(resource, configFile().toPath());
        } catch (IOException exception) {
            logger.severe("Could not save the default config.yml: " + exception.getMessage());
        }
    }

    private File configFile() {
        return new File(dataFolder, "config.yml");
    }

    public File getDataFolder() {
        return dataFolder;
    }

    public Logger getLogger() {
        return logger;
    }

    public PluginDescriptionFile getDescription() {
        return description;
    }

    public Server getServer() {
        return server;
    }
}
