// Stand-in for the game server's API, not the real server (see README.md).
package org.bukkit.plugin;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import org.yaml.snakeyaml.Yaml;

/** What a plugin's plugin.yml says: name, version, main class and the commands it declares. */
public class PluginDescriptionFile {

    private final String name;
    private final String version;
    private final String main;
    private final Set<String> commands;

    public PluginDescriptionFile(InputStream pluginYml) {
        Map<String, Object> yaml = new Yaml().load(new InputStreamReader(pluginYml, StandardCharsets.UTF_8));
        // A missing key gives the text "null"; Bukkit rejects such a plugin.yml.
        name = String.valueOf(yaml.get("name"));
        version = String.valueOf(yaml.get("version"));
        main = String.valueOf(yaml.get("main"));
        commands = yaml.get("commands") instanceof Map<?, ?> declared ? declared.keySet().stream().map(String::valueOf).collect(Collectors.toUnmodifiableSet()) : Set.of();
    }

    public String getName() {
        return name;
    }

    public String getVersion() {
        return version;
    }

    public String getMain() {
        return main;
    }

    public Set<String> getCommands() {
        return commands;
    }
}
