// Stand-in for the Bukkit server API: the contents of a plugin's plugin.yml.
package org.bukkit.plugin;

import java.io.InputStream;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import org.yaml.snakeyaml.Yaml;
import org.yaml.snakeyaml.constructor.SafeConstructor;

/**
 * Name, main class, version and commands read from plugin.yml.
 */
public final class PluginDescriptionFile {

    private final String name;
    private final String main;
    private final String version;
    private final Map<String, Map<String, Object>> commands = new LinkedHashMap<>();

    /**
     * Parses plugin.yml; it must give at least name and main.
     */
    @SuppressWarnings("unchecked")
    public PluginDescriptionFile(InputStream in) {
        Object loaded = new Yaml(new SafeConstructor()).load(in);
        if (!(loaded instanceof Map)) {
            throw new IllegalArgumentException("plugin.yml is not a map");
        }
        Map<?, ?> map = (Map<?, ?>) loaded;
        if (map.get("name") == null || map.get("main") == null) {
            throw new IllegalArgumentException("plugin.yml lacks name or main");
        }
        this.name = String.valueOf(map.get("name"));
        this.main = String.valueOf(map.get("main"));
        this.version = map.get("version") == null ? null : String.valueOf(map.get("version"));
        Object declared = map.get("commands");
        if (declared instanceof Map) {
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) declared).entrySet()) {
                Map<String, Object> details = entry.getValue() instanceof Map
                        ? (Map<String, Object>) entry.getValue() : new LinkedHashMap<String, Object>();
                commands.put(String.valueOf(entry.getKey()), details);
            }
        }
    }

    public String getName() {
        return name;
    }

    /**
     * The fully qualified name of the plugin's main class.
     */
    public String getMain() {
        return main;
    }

    public String getVersion() {
        return version;
    }

    /**
     * Each command name mapped to its plugin.yml entries (usage, permission, ...).
     */
    public Map<String, Map<String, Object>> getCommands() {
        return Collections.unmodifiableMap(commands);
    }
}
