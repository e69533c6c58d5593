package me.welberio.development.advancedbansystem.utils.files;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Map;

import me.welberio.development.advancedbansystem.utils.logging.LoggerFactory;

public class FileUtils {

    /**
     * Copies the jar's file into the data folder when it is missing there. Otherwise every key that
     * the jar's copy has and the file lacks is added, and the values the file already has are kept.
     */
    public static void updateGivenFile(File dataFolder, String fileName) {
        File file = new File(dataFolder, fileName);
        if (!file.exists()) {
            ResourceLoader.get().saveResource(dataFolder, fileName, false);
            return;
        }
        try (InputStream in = FileUtils.class.getClassLoader().getResourceAsStream(fileName)) {
            if (in == null) {
                LoggerFactory.getLogger(FileUtils.class).severe("Cannot find the resource " + fileName + " inside the jar file");
                return;
            }
            YamlConfiguration yaml = new YamlConfiguration();
            Configuration current = yaml.load(file);
            if (addMissingKeys(yaml.load(in).self, current.self)) {
                yaml.save(current, file);
            }
        } catch (IOException e) {
            LoggerFactory.getLogger(FileUtils.class).severe("Could not update " + file + ": " + e.getMessage());
        }
    }

    /**
     * Puts every key of source that target lacks into target, going into maps that both have.
     *
     * @return whether target was changed
     */
    @SuppressWarnings("unchecked")
    private static boolean addMissingKeys(Map<String, Object> source, Map<String, Object> target) {
        boolean changed = false;
        for (Map.Entry<String, Object> entry : source.entrySet()) {
            Object present = target.get(entry.getKey());
            if (present == null) {
                target.put(entry.getKey(), entry.getValue());
                changed = true;
            } else if (present instanceof Map && entry.getValue() instanceof Map) {
                changed |= addMissingKeys((Map<String, Object>) entry.getValue(), (Map<String, Object>) present);
            }
        }
        return changed;
    }
}
