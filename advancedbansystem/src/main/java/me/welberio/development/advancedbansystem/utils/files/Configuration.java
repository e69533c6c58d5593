package me.welberio.development.advancedbansystem.utils.files;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * A loaded YAML map. Paths are dotted ("chat.mute.allowedcommands") and lead into nested maps; a
 * path missing here is looked up in the defaults, when there are any.
 */
public class Configuration {

    /**
     * The loaded map, as YamlConfiguration writes it back.
     */
    final Map<String, Object> self;
    private final Configuration defaults;

    public Configuration(Map<String, Object> self, Configuration defaults) {
        this.self = self;
        this.defaults = defaults;
    }

    /**
     * Returns the value at the path, from the defaults when this map lacks it, else null.
     */
    public Object get(String path) {
        Object value = self;
        for (String key : path.split("\\.")) {
            value = value instanceof Map ? ((Map<?, ?>) value).get(key) : null;
        }
        if (value == null && defaults != null) {
            return defaults.get(path);
        }
        return value;
    }

    public String getString(String path) {
        Object value = get(path);
        return value == null ? null : value.toString();
    }

    /**
     * A missing path or a value that is not a list gives an empty list.
     */
    public List<String> getStringList(String path) {
        List<String> list = new ArrayList<>();
        Object value = get(path);
        if (value instanceof List) {
            for (Object element : (List<?>) value) {
                list.add(String.valueOf(element));
            }
        }
        return list;
    }

    public boolean getBoolean(String path) {
        return getBoolean(path, false);
    }

    public boolean getBoolean(String path, boolean def) {
        Object value = get(path);
        return value instanceof Boolean ? (Boolean) value : def;
    }
}
