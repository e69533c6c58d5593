// Stand-in for the Bukkit server API: a configuration read from a YAML file.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.bukkit.configuration.Configuration;
import org.yaml.snakeyaml.Yaml;
import org.yaml.snakeyaml.constructor.SafeConstructor;

/**
 * A {@link Configuration} parsed from YAML.
 */
public class YamlConfiguration extends Configuration {

    private YamlConfiguration(Map<?, ?> root) {
        super(root);
    }

    /**
     * Reads the file; a missing or unreadable file gives an empty configuration (and a logged
     * error when it exists but cannot be read).
     */
    public static YamlConfiguration loadConfiguration(File file) {
        if (!file.isFile()) {
            return new YamlConfiguration(null);
        }
        try (Reader reader = new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8)) {
            return loadConfiguration(reader);
        } catch (IOException | RuntimeException e) {
            Logger.getLogger("Server").log(Level.SEVERE, "Cannot load " + file, e);
            return new YamlConfiguration(null);
        }
    }

    /**
     * Reads YAML text whose top level is a map; anything else gives an empty configuration.
     */
    public static YamlConfiguration loadConfiguration(Reader reader) {
        Object root = new Yaml(new SafeConstructor()).load(reader);
        return new YamlConfiguration(root instanceof Map ? (Map<?, ?>) root : null);
    }
}
