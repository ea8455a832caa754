/*
 * Plugin entry point that turns the config into a protection area and wires up the event listeners
 * and the command handler. On enable it writes the default config if absent, runs the config
 * migrator, creates the config and message managers, and reads the area settings into fields,
 * before registering listeners and the command. Listeners and the command get this instance and
 * query isProtected and the getters, so they see whatever loadSettings last computed. reloadPlugin
 * rereads the config, migrates again, reloads messages and recomputes the fields, without
 * registering anything again.
 */
package dev.pelbeno.spawnprotection;

import dev.pelbeno.spawnprotection.commands.ReloadCommand;
import dev.pelbeno.spawnprotection.commands.SpawnProtectionTabCompleter;
import dev.pelbeno.spawnprotection.config.ConfigManager;
import dev.pelbeno.spawnprotection.config.ConfigMigrator;
import dev.pelbeno.spawnprotection.config.MessagesManager;
import dev.pelbeno.spawnprotection.listeners.BlockListener;
import dev.pelbeno.spawnprotection.listeners.DamageListener;
import dev.pelbeno.spawnprotection.listeners.ExplosionListener;
import dev.pelbeno.spawnprotection.listeners.FireListener;
import dev.pelbeno.spawnprotection.listeners.FluidListener;
import dev.pelbeno.spawnprotection.listeners.InteractListener;
import dev.pelbeno.spawnprotection.utils.LocationUtils;

import java.util.Locale;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;

public class SpawnProtection extends JavaPlugin {

    private ConfigManager configManager;
    private MessagesManager messagesManager;

    /**
     * Stays null when the configured world is not loaded; isProtected then returns false for every
     * location until a reload finds the world.
     */
    private Location spawnLocation;
    private String spawnWorldName;
    private String protectionAreaMode;
    private int spawnRadius;
    private boolean checkYAxis;
    private boolean useCustomCenter;

    @Override
    public void onEnable() {
        saveDefaultConfig();

        // Migration runs before loadSettings, so the settings are read from the config after any
        // migration step has been applied.
        ConfigMigrator configMigrator = new ConfigMigrator(this);
        configMigrator.migrateIfNeeded();

        this.configManager = new ConfigManager(this);
        this.messagesManager = new MessagesManager(this);

        loadSettings();
        registerListeners();
        registerCommands();

        getLogger().info("SpawnProtection enabled.");
    }

    @Override
    public void onDisable() {
        getLogger().info("SpawnProtection disabled.");
    }

    private void loadSettings() {
        // Locale.ROOT makes the lowercasing independent of the server locale, so values such as
        // "RADIUS" or "World" match the two accepted modes; anything else is logged and treated as
        // "radius".
        protectionAreaMode = getConfig().getString("protection-area.mode", "radius").toLowerCase(Locale.ROOT);

        if (!protectionAreaMode.equals("radius") && !protectionAreaMode.equals("world")) {
            getLogger().warning("Invalid protection-area.mode: '" + protectionAreaMode + "'. Falling back to 'radius'.");
            protectionAreaMode = "radius";
        }

        spawnWorldName = getConfig().getString("spawn.world", "world");
        spawnRadius = getConfig().getInt("spawn.radius", 15);

        // A configured radius of 0 or -5 is replaced by 15, so radius mode keeps a radius of at
        // least 1.
        if (spawnRadius < 1) {
            getLogger().warning("Invalid spawn.radius: " + spawnRadius + ". Falling back to 15.");
            spawnRadius = 15;
        }

        checkYAxis = getConfig().getBoolean("spawn.check-y-axis", false);
        useCustomCenter = getConfig().getBoolean("spawn.use-custom-center", false);

        World world = Bukkit.getWorld(spawnWorldName);

        if (world == null) {
            spawnLocation = null;
            getLogger().warning("Configured spawn world '" + spawnWorldName + "' was not found.");
            getLogger().warning("SpawnProtection will not protect any area until this is fixed.");
            return;
        }

        // Each missing center coordinate falls back to the matching component of the world spawn,
        // so a config giving only center.x = 100 yields (100, spawnY, spawnZ).
        if (useCustomCenter) {
            double x = getConfig().getDouble("spawn.center.x", world.getSpawnLocation().getX());
            double y = getConfig().getDouble("spawn.center.y", world.getSpawnLocation().getY());
            double z = getConfig().getDouble("spawn.center.z", world.getSpawnLocation().getZ());

            spawnLocation = new Location(world, x, y, z);
        } else {
            spawnLocation = world.getSpawnLocation();
        }
    }

    /**
     * Listeners and the command read the fields through getters, so recomputing them here is
     * enough for new values to take effect.
     */
    public void reloadPlugin() {
        reloadConfig();

        ConfigMigrator configMigrator = new ConfigMigrator(this);
        configMigrator.migrateIfNeeded();

        messagesManager.reload();
        loadSettings();

        getLogger().info("SpawnProtection reloaded.");
    }

    private void registerListeners() {
        PluginManager pm = Bukkit.getPluginManager();

        pm.registerEvents(new BlockListener(this), this);
        pm.registerEvents(new DamageListener(this), this);
        pm.registerEvents(new ExplosionListener(this), this);
        pm.registerEvents(new InteractListener(this), this);
        pm.registerEvents(new FireListener(this), this);
        pm.registerEvents(new FluidListener(this), this);
    }

    private void registerCommands() {
        // getCommand returns null when the command is not declared in plugin.yml, so the executor
        // and tab completer are only attached when it is declared.
        if (getCommand("spawnprotection") == null) {
            getLogger().warning("Command 'spawnprotection' is not defined in plugin.yml.");
            return;
        }

        getCommand("spawnprotection").setExecutor(new ReloadCommand(this));
        getCommand("spawnprotection").setTabCompleter(new SpawnProtectionTabCompleter());
    }

    /**
     * Returns false for a null location or world and when no center is loaded. World mode protects
     * any location in the center's world. Otherwise the check goes to LocationUtils with the
     * radius and the Y-axis flag.
     */
    public boolean isProtected(Location location) {
        if (location == null || location.getWorld() == null) {
            return false;
        }

        if (spawnLocation == null || spawnLocation.getWorld() == null) {
            return false;
        }

        if (isWorldMode()) {
            return location.getWorld().equals(spawnLocation.getWorld());
        }

        return LocationUtils.isWithinRadius(
                spawnLocation,
                location,
                spawnRadius,
                checkYAxis
        );
    }

    public ConfigManager getConfigManager() {
        return configManager;
    }

    public MessagesManager getMessagesManager() {
        return messagesManager;
    }

    public Location getSpawnLocation() {
        return spawnLocation;
    }

    public String getSpawnWorldName() {
        return spawnWorldName;
    }

    public String getProtectionAreaMode() {
        return protectionAreaMode;
    }

    public boolean isWorldMode() {
        return protectionAreaMode.equals("world");
    }

    public int getSpawnRadius() {
        return spawnRadius;
    }

    public boolean isCheckYAxis() {
        return checkYAxis;
    }

    public boolean isUseCustomCenter() {
        return useCustomCenter;
    }

    public String getCenterModeName() {
        return useCustomCenter ? "custom" : "world spawn";
    }

    public String getRadiusModeName() {
        return checkYAxis ? "spherical" : "cylindrical";
    }

    /**
     * Produces "world" in world mode, otherwise "spherical" when the Y axis is checked or
     * "cylindrical" when it is not.
     */
    public String getProtectionModeName() {
        return isWorldMode() ? "world" : getRadiusModeName();
    }
}
