// Stand-in for the Bukkit API's PluginDescriptionFile: a plug-in's plugin.yml, with the keys that the
// stand-in server uses: name, version, main, commands and their usage, permissions and their defaults.
package org.bukkit.plugin;

import java.io.InputStream;
import java.util.LinkedHashMap;
import java.util.Map;

import org.yaml.snakeyaml.Yaml;

public class PluginDescriptionFile {
    private final String name;
    private final String version;
    private final String main;
    private final Map<String, String> commands;
    private final Map<String, String> permissions;

    public PluginDescriptionFile(InputStream stream) {
        Map<?, ?> yaml = new Yaml().load(stream);
        // A missing name, version or main becomes the text "null" here, whereas Bukkit rejects the
        // plugin.yml with an InvalidDescriptionException.
        name = String.valueOf(yaml.get("name"));
        version = String.valueOf(yaml.get("version"));
        main = String.valueOf(yaml.get("main"));
        commands = entries(yaml.get("commands"), "usage");
        permissions = entries(yaml.get("permissions"), "default");
    }

    // Each entry of a section such as commands, with the value of one of its keys (or null).
    private static Map<String, String> entries(Object section, String key) {
        Map<String, String> entries = new LinkedHashMap<>();
        if (section instanceof Map) {
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) section).entrySet()) {
                Object value = entry.getValue() instanceof Map ? ((Map<?, ?>) entry.getValue()).get(key) : null;
                entries.put(String.valueOf(entry.getKey()), value == null ? null : String.valueOf(value));
            }
        }
        return entries;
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

    // Command name to its usage line, which may be null.
    public Map<String, String> getCommands() {
        return commands;
    }

    // Permission name to its default (true, false, op, not op), which may be null.
    public Map<String, String> getPermissions() {
        return permissions;
    }
}
