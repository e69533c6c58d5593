// Stand-in for the Bukkit server API: a tree of configuration values.
package org.bukkit.configuration;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Values in nested maps, read by dotted paths ("a.b.c"). A path that this configuration lacks is
 * looked up in its defaults.
 */
public class Configuration {

    private final Map<?, ?> root;
    private Configuration defaults;

    /**
     * @param root the top-level map; null gives an empty configuration
     */
    protected Configuration(Map<?, ?> root) {
        this.root = root == null ? new LinkedHashMap<Object, Object>() : root;
    }

    /**
     * Sets the configuration that answers for paths missing here.
     */
    public void setDefaults(Configuration defaults) {
        this.defaults = defaults;
    }

    private Object get(String path) {
        Object node = root;
        for (String key : path.split("\\.")) {
            if (!(node instanceof Map) || !((Map<?, ?>) node).containsKey(key)) {
                return defaults == null ? null : defaults.get(path);
            }
            node = ((Map<?, ?>) node).get(key);
        }
        return node;
    }

    /**
     * The value as text, or null when the path is missing or holds a section.
     */
    public String getString(String path) {
        Object value = get(path);
        return value == null || value instanceof Map ? null : String.valueOf(value);
    }

    /**
     * The value as a whole number, or 0 when the path is missing or not a number.
     */
    public int getInt(String path) {
        Object value = get(path);
        return value instanceof Number ? ((Number) value).intValue() : 0;
    }

    /**
     * The value as a boolean, or false when the path is missing or not a boolean.
     */
    public boolean getBoolean(String path) {
        return getBoolean(path, false);
    }

    /**
     * The value as a boolean, or def when the path is missing or not a boolean.
     */
    public boolean getBoolean(String path, boolean def) {
        Object value = get(path);
        return value instanceof Boolean ? (Boolean) value : def;
    }

    /**
     * The list items as text, or an empty list when the path is missing or not a list.
     */
    public List<String> getStringList(String path) {
        Object value = get(path);
        if (!(value instanceof List)) {
            return Collections.emptyList();
        }
        List<String> result = new ArrayList<>();
        for (Object item : (List<?>) value) {
            if (item != null) {
                result.add(String.valueOf(item));
            }
        }
        return result;
    }
}
