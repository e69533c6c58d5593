/*
 * Turns Configuration objects into YAML text and back through SnakeYAML. Each thread lazily gets
 * its own Yaml instance from the ThreadLocal, since a Yaml object is not meant to be shared across
 * threads. Every load overload ends in loadAs into a LinkedHashMap, which keeps the document's key
 * order, and wraps that map with the optional defaults.
 */
package me.welberio.development.advancedbansystem.utils.files;

import com.google.common.base.Charsets;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.logging.Logger;

import me.welberio.development.advancedbansystem.utils.logging.LoggerFactory;

import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;
import org.yaml.snakeyaml.constructor.Constructor;
import org.yaml.snakeyaml.representer.Representer;

public class YamlConfiguration {
    private final ThreadLocal<Yaml> yaml = new ThreadLocal<Yaml>() {
        protected Yaml initialValue() {
            Representer representer = new Representer();
            DumperOptions options = new DumperOptions();
            // Block style writes nested maps as indented lines instead of inline braces.
            options.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
            return new Yaml(new Constructor(), representer, options);
        }
    };

    public Logger getLogger() {
        return LoggerFactory.getLogger(YamlConfiguration.class);
    }

    public void save(Configuration config, File file) throws IOException {
        // The file is written as UTF-8 and overwritten, not appended to.
        try (Writer writer = new OutputStreamWriter(new FileOutputStream(file), Charsets.UTF_8)) {
            save(config, writer);
        }
    }

    public void save(Configuration config, Writer writer) {
        // The caller owns this writer; the File overload closes its own writer once this returns.
        this.yaml.get().dump(config.self, writer);
    }

    public Configuration load(File file) throws IOException {
        return load(file, null);
    }

    public Configuration load(File file, Configuration defaults) throws IOException {
        // The stream overloads leave charset detection to SnakeYAML.
        try (FileInputStream stream = new FileInputStream(file)) {
            return load(stream, defaults);
        }
    }

    public Configuration load(Reader reader) {
        return load(reader, null);
    }

    @SuppressWarnings("unchecked")
    public Configuration load(Reader reader, Configuration defaults) {
        Map<String, Object> map = this.yaml.get().loadAs(reader, LinkedHashMap.class);
        // An empty document loads as null, which becomes an empty map so a Configuration is still
        // returned.
        if (map == null) map = new LinkedHashMap<>();
        return new Configuration(map, defaults);
    }

    public Configuration load(InputStream input) {
        return load(input, null);
    }

    @SuppressWarnings("unchecked")
    public Configuration load(InputStream input, Configuration defaults) {
        Map<String, Object> map = this.yaml.get().loadAs(input, LinkedHashMap.class);
        if (map == null) map = new LinkedHashMap<>();
        return new Configuration(map, defaults);
    }

    @SuppressWarnings("unchecked")
    public Configuration load(String string, Configuration defaults) {
        // Same as the other loads, but parses YAML held in a string.
        Map<String, Object> map = this.yaml.get().loadAs(string, LinkedHashMap.class);
        if (map == null) map = new LinkedHashMap<>();
        return new Configuration(map, defaults);
    }
}
