/*
 * Brings an existing config.yml up to config version 4 by filling in keys that are missing, after
 * first copying the file to a timestamped backup. migrateIfNeeded reads config-version, leaves
 * newer or current configs alone, and cancels everything if the backup fails. It then runs each
 * version step in ascending order, stamps the new version, saves and reloads. The steps and the
 * backup share only the plugin's in-memory config and data folder.
 */
package dev.pelbeno.spawnprotection.config;

import dev.pelbeno.spawnprotection.SpawnProtection;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;

import org.bukkit.configuration.file.FileConfiguration;

/**
 * Holds nothing but the plugin handle, so migrateIfNeeded can be called again. Once the stamped
 * version equals CURRENT_CONFIG_VERSION, later calls return before touching the file.
 */
public class ConfigMigrator {

    /**
     * Highest version this code knows how to produce. Raising it needs a new migrateToVersionN
     * step and a matching `configVersion < N` guard in migrateIfNeeded, and the value also goes
     * into backup file names.
     */
    private static final int CURRENT_CONFIG_VERSION = 4;

    private final SpawnProtection plugin;

    public ConfigMigrator(SpawnProtection plugin) {
        this.plugin = plugin;
    }

    public void migrateIfNeeded() {
        FileConfiguration config = plugin.getConfig();
        // A config without the key counts as version 1, so it runs all three steps.
        int configVersion = config.getInt("config-version", 1);

        // A newer config is left untouched, with no backup and no save, because its keys are
        // unknown to these steps.
        if (configVersion > CURRENT_CONFIG_VERSION) {
            plugin.getLogger().warning("Your config.yml was created for a newer version of SpawnProtection.");
            plugin.getLogger().warning("Current supported config version: " + CURRENT_CONFIG_VERSION);
            plugin.getLogger().warning("Detected config version: " + configVersion);
            return;
        }

        // After the check above, this only matches when the version equals CURRENT_CONFIG_VERSION.
        if (configVersion >= CURRENT_CONFIG_VERSION) {
            return;
        }

        plugin.getLogger().info("Old config.yml detected. Starting config migration...");
        plugin.getLogger().info("Migrating config from version " + configVersion + " to " + CURRENT_CONFIG_VERSION + ".");

        // The backup is taken before any change, so a failure here leaves both the in-memory
        // config and the file unmodified.
        if (!backupConfig(configVersion)) {
            plugin.getLogger().warning("Config migration was cancelled because a backup could not be created.");
            return;
        }

        // Every guard tests the version read at the start, which is not updated between steps. A
        // version-1 config therefore runs steps 2, 3 and 4 in order, while a version-3 config runs
        // only step 4.
        if (configVersion < 2) {
            migrateToVersion2(config);
        }

        if (configVersion < 3) {
            migrateToVersion3(config);
        }

        if (configVersion < 4) {
            migrateToVersion4(config);
        }

        // The version is stamped only after all steps have added their keys. saveConfig writes the
        // in-memory config to config.yml, and reloadConfig re-reads it from disk, so later
        // getConfig calls see the migrated file.
        config.set("config-version", CURRENT_CONFIG_VERSION);
        plugin.saveConfig();
        plugin.reloadConfig();

        plugin.getLogger().info("Config migration completed successfully.");
    }

    /**
     * Baseline keys for the spawn area, the protection toggles and the language, plus every
     * built-in message text.
     */
    private void migrateToVersion2(FileConfiguration config) {
        addDefault(config, "spawn.world", "world");
        addDefault(config, "spawn.radius", 15);
        addDefault(config, "spawn.check-y-axis", false);

        addDefault(config, "protections.block-break", true);
        addDefault(config, "protections.block-place", true);
        addDefault(config, "protections.pvp", true);
        addDefault(config, "protections.explosions", true);
        addDefault(config, "protections.interactions", true);
        addDefault(config, "protections.fluids", true);

        addDefault(config, "settings.language", "en");

        addMissingMessageDefaults(config);
    }

    private void migrateToVersion3(FileConfiguration config) {
        addDefault(config, "protection-area.mode", "radius");
    }

    private void migrateToVersion4(FileConfiguration config) {
        addDefault(config, "spawn.use-custom-center", false);
        // The 0.5 values place the default centre in the middle of a block column.
        addDefault(config, "spawn.center.x", 0.5);
        addDefault(config, "spawn.center.y", 64.0);
        addDefault(config, "spawn.center.z", 0.5);
    }

    /**
     * Six language codes with the same six keys each, 36 entries in all. Paths follow
     * messages.<code>.<key>, the layout MessagesManager reads, and en is the language it falls
     * back to.
     */
    private void addMissingMessageDefaults(FileConfiguration config) {
        addDefault(config, "messages.en.no-build", "&cYou cannot build in the spawn area.");
        addDefault(config, "messages.en.no-pvp", "&cYou cannot fight in the spawn area.");
        addDefault(config, "messages.en.no-interact", "&cYou cannot interact with blocks in the spawn area.");
        addDefault(config, "messages.en.no-permission", "&cYou do not have permission to do that.");
        addDefault(config, "messages.en.unknown-command", "&cUnknown command.");
        addDefault(config, "messages.en.reloaded", "&aSpawnProtection reloaded successfully.");

        addDefault(config, "messages.es.no-build", "&cNo puedes construir en la zona de spawn.");
        addDefault(config, "messages.es.no-pvp", "&cNo puedes pelear en la zona de spawn.");
        addDefault(config, "messages.es.no-interact", "&cNo puedes interactuar con bloques en la zona de spawn.");
        addDefault(config, "messages.es.no-permission", "&cNo tienes permiso para hacer eso.");
        addDefault(config, "messages.es.unknown-command", "&cComando desconocido.");
        addDefault(config, "messages.es.reloaded", "&aSpawnProtection se ha recargado correctamente.");

        addDefault(config, "messages.fr.no-build", "&cVous ne pouvez pas construire dans la zone de spawn.");
        addDefault(config, "messages.fr.no-pvp", "&cVous ne pouvez pas vous battre dans la zone de spawn.");
        addDefault(config, "messages.fr.no-interact", "&cVous ne pouvez pas interagir avec des blocs dans la zone de spawn.");
        addDefault(config, "messages.fr.no-permission", "&cVous n'avez pas la permission de faire cela.");
        addDefault(config, "messages.fr.unknown-command", "&cCommande inconnue.");
        addDefault(config, "messages.fr.reloaded", "&aSpawnProtection a été rechargé avec succès.");

        addDefault(config, "messages.de.no-build", "&cDu kannst im Spawn-Bereich nicht bauen.");
        addDefault(config, "messages.de.no-pvp", "&cDu kannst im Spawn-Bereich nicht kämpfen.");
        addDefault(config, "messages.de.no-interact", "&cDu kannst im Spawn-Bereich nicht mit Blöcken interagieren.");
        addDefault(config, "messages.de.no-permission", "&cDu hast keine Berechtigung dafür.");
        addDefault(config, "messages.de.unknown-command", "&cUnbekannter Befehl.");
        addDefault(config, "messages.de.reloaded", "&aSpawnProtection wurde erfolgreich neu geladen.");

        addDefault(config, "messages.it.no-build", "&cNon puoi costruire nell'area di spawn.");
        addDefault(config, "messages.it.no-pvp", "&cNon puoi combattere nell'area di spawn.");
        addDefault(config, "messages.it.no-interact", "&cNon puoi interagire con i blocchi nell'area di spawn.");
        addDefault(config, "messages.it.no-permission", "&cNon hai il permesso per farlo.");
        addDefault(config, "messages.it.unknown-command", "&cComando sconosciuto.");
        addDefault(config, "messages.it.reloaded", "&aSpawnProtection è stato ricaricato con successo.");

        addDefault(config, "messages.pt-br.no-build", "&cVocê não pode construir na área de spawn.");
        addDefault(config, "messages.pt-br.no-pvp", "&cVocê não pode lutar na área de spawn.");
        addDefault(config, "messages.pt-br.no-interact", "&cVocê não pode interagir com blocos na área de spawn.");
        addDefault(config, "messages.pt-br.no-permission", "&cVocê não tem permissão para fazer isso.");
        addDefault(config, "messages.pt-br.unknown-command", "&cComando desconhecido.");
        addDefault(config, "messages.pt-br.reloaded", "&aSpawnProtection recarregado com sucesso.");
    }

    /**
     * Only a path with no value gets the default, so a user's edit survives migration. For
     * example, spawn.radius: 30 stays 30 rather than becoming 15.
     */
    private void addDefault(FileConfiguration config, String path, Object value) {
        if (!config.isSet(path)) {
            config.set(path, value);
        }
    }

    /**
     * Returns true when migration may proceed, and false when a copy was needed but could not be
     * made.
     */
    private boolean backupConfig(int configVersion) {
        File configFile = new File(plugin.getDataFolder(), "config.yml");

        // With no file on disk there is nothing to lose, so this counts as success.
        if (!configFile.exists()) {
            return true;
        }

        File backupFolder = new File(plugin.getDataFolder(), "config-backups");

        if (!backupFolder.exists() && !backupFolder.mkdirs()) {
            plugin.getLogger().warning("Could not create config backup folder.");
            return false;
        }

        // The timestamp has one-second resolution. For example, migrating v2 to v4 yields
        // config-v2-before-v4- followed by that stamp and .yml.
        String timestamp = LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyyMMdd-HHmmss"));
        File backupFile = new File(backupFolder, "config-v" + configVersion + "-before-v" + CURRENT_CONFIG_VERSION + "-" + timestamp + ".yml");

        try {
            // Files.copy without copy options throws if the target already exists. Two backups for
            // the same versions within one second would therefore fail and cancel the migration.
            Files.copy(configFile.toPath(), backupFile.toPath());
            plugin.getLogger().info("Config backup created: " + backupFile.getName());
            return true;
        } catch (IOException exception) {
            plugin.getLogger().warning("Could not create config backup: " + exception.getMessage());
            return false;
        }
    }
}
