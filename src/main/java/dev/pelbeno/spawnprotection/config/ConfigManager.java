package dev.pelbeno.spawnprotection.config;

import dev.pelbeno.spawnprotection.SpawnProtection;

/**
 * Reads and writes the plugin's config.yml; it reaches the config through the plugin each time, so
 * it stays current across reloads without being rebuilt.
 */
public class ConfigManager {

    private final SpawnProtection plugin;

    public ConfigManager(SpawnProtection plugin) {
        this.plugin = plugin;
    }

    /**
     * The language as configured, before MessagesManager falls back to English.
     */
    public String getLanguage() {
        // The value comes back as written, for example "ES", unchecked and in its original case.
        return plugin.getConfig().getString("settings.language", "en");
    }

    public void set(String path, Object value) {
        // Changes only the loaded config; config.yml on disk is unchanged until save() runs.
        plugin.getConfig().set(path, value);
    }

    public void save() {
        plugin.saveConfig();
    }
}
