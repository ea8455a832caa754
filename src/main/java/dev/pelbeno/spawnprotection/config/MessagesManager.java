/*
 * Resolves a message key to coloured text in the configured language, falling back to English and
 * then to a visible placeholder. The chosen language is cached in lang by reload, which the
 * constructor runs before any get call.
 */
package dev.pelbeno.spawnprotection.config;

import dev.pelbeno.spawnprotection.SpawnProtection;
import dev.pelbeno.spawnprotection.utils.Text;

import java.util.Locale;

import org.bukkit.configuration.file.FileConfiguration;

public class MessagesManager {

    private static final String DEFAULT_LANGUAGE = "en";

    private final SpawnProtection plugin;
    private String lang;

    public MessagesManager(SpawnProtection plugin) {
        this.plugin = plugin;
        reload();
    }

    public void reload() {
        FileConfiguration config = plugin.getConfig();
        String configuredLanguage = config.getString("settings.language", DEFAULT_LANGUAGE);

        // Locale.ROOT lowercasing makes "PT-BR" match the pt-br section regardless of the server's
        // default locale.
        lang = configuredLanguage.toLowerCase(Locale.ROOT);

        // A language with no section under messages is replaced by en, so get never searches a
        // language that does not exist.
        if (!config.isConfigurationSection("messages." + lang)) {
            plugin.getLogger().warning("Configured language '" + lang + "' was not found. Falling back to English messages.");
            lang = DEFAULT_LANGUAGE;
        }
    }

    /**
     * Lookup order is messages.<lang>.<key>, then messages.en.<key>, then the placeholder. For
     * example, with lang es and no es.reloaded set, the English reloaded text is returned.
     */
    public String get(String key) {
        String raw = plugin.getConfig().getString("messages." + lang + "." + key);

        if (raw == null && !DEFAULT_LANGUAGE.equals(lang)) {
            raw = plugin.getConfig().getString("messages." + DEFAULT_LANGUAGE + "." + key);
        }

        if (raw == null) {
            return Text.color("&cMissing message: " + key);
        }

        return Text.color(raw);
    }
}
