/*
 * Exercises the plugin's file helpers on paths relative to the working directory and on the
 * bundled files in Harness.PLUGIN_CLASSES. A single root-logger handler, added before all tests,
 * collects log messages in LOG so a test can check what was only logged. The library-folder test
 * reloads ResourceLoader from a packed jar in a separate class loader. Loaded from the classes
 * directory, it only logs "Is dir: " and copies nothing.
 */
package me.welberio.development.advancedbansystem.utils.files;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.FileSystem;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import me.welberio.development.advancedbansystem.Harness;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * ResourceLoader saveResource, downloadResource and loadLibraryFolder; YamlConfiguration
 * load and save; FileUtils.updateGivenFile.
 */
class FileHelpersTest {

    /**
     * Shared by every test and never cleared, so checks on it look for a substring, not equality.
     */
    private static final StringBuilder LOG = new StringBuilder();

    @BeforeAll
    static void prepare() throws Exception {
        Harness.prepare();
        Logger.getLogger("").addHandler(new Handler() {
            public void publish(LogRecord record) {
                LOG.append(record.getMessage()).append('\n');
            }

            public void flush() {
            }

            public void close() {
            }
        });
    }

    @Test
    void saveResourceCopiesAndKeepsExistingFileUnlessReplace() throws Exception {
        File dir = new File("res");
        File saved = new File(dir, "config.yml");
        String original = Harness.read(new File(Harness.PLUGIN_CLASSES, "config.yml"));
        ResourceLoader loader = ResourceLoader.get();
        loader.saveResource(dir, "config.yml", false);
        assertEquals(original, Harness.read(saved));
        Harness.write(saved, "mine");
        // With replace false an existing file is kept, so "mine" survives; only replace true
        // restores the bundled text.
        loader.saveResource(dir, "config.yml", false);
        assertEquals("mine", Harness.read(saved));
        loader.saveResource(dir, "config.yml", true);
        assertEquals(original, Harness.read(saved));
        // A resource that does not exist creates no file and throws nothing, while an empty name
        // is rejected with IllegalArgumentException.
        loader.saveResource(dir, "missing.yml", false);
        assertFalse(new File(dir, "missing.yml").exists());
        assertThrows(IllegalArgumentException.class, () -> loader.saveResource(dir, "", false));
    }

    @Test
    void downloadResourceSavesOnceAndSkipsBlankOrFailingUrls() throws Exception {
        // The local web server is expected to answer this path with 9.9.9, saved under the last
        // path segment, update.php.
        String url = "http://127.0.0.1:" + Harness.webServer.getPort() + "/legacy/update.php";
        File dir = new File("dl");
        File file = new File(dir, "update.php");
        ResourceLoader.get().downloadResource(url, dir);
        assertEquals("9.9.9", Harness.read(file));
        Harness.write(file, "old");
        ResourceLoader.get().downloadResource(url, dir);
        assertEquals("old", Harness.read(file));
        // A refused connection on port 1 and a blank URL must both be skipped without throwing,
        // leaving only update.php in the folder.
        ResourceLoader.get().downloadResource("http://127.0.0.1:1/lib.jar", dir);
        ResourceLoader.get().downloadResource(" ", dir);
        assertEquals(1, dir.list().length);
    }

    @Test
    void loadLibraryFolderCopiesLibEntriesFromJarAndOnlyLogsFromDirectory() throws Exception {
        File libs = new File("libs");
        ResourceLoader.get().loadLibraryFolder(libs, false);
        assertTrue(LOG.toString().contains("Is dir: "), LOG.toString());
        assertFalse(libs.exists());

        Harness.packPluginJar();
        // Closing the zip file system in try-with-resources writes lib/a.txt into the jar before
        // the class loader opens it.
        Path jar = Paths.get("plugins/AdvancedBanSystem.jar");
        try (FileSystem zip = FileSystems.newFileSystem(jar, (ClassLoader) null)) {
            Files.createDirectory(zip.getPath("lib"));
            Files.write(zip.getPath("lib/a.txt"), "A".getBytes());
        }
        // The parent is the system loader's parent, so ResourceLoader is defined from the jar and
        // not from the test classpath. Its methods are therefore called by reflection.
        try (URLClassLoader loader = new URLClassLoader(new URL[]{jar.toUri().toURL()}, ClassLoader.getSystemClassLoader().getParent())) {
            Class<?> type = loader.loadClass(ResourceLoader.class.getName());
            type.getMethod("loadLibraryFolder", File.class, boolean.class).invoke(type.getMethod("get").invoke(null), libs, false);
        }
        assertEquals("A", Harness.read(new File(libs, "lib/a.txt")));
    }

    @Test
    void yamlSaveAndLoadRoundTripWithDottedPathsAndDefaults() throws Exception {
        YamlConfiguration yaml = new YamlConfiguration();
        // These defaults supply chat.prefix, which the saved file lacks, while the file's own
        // chat.language de wins over en.
        Configuration defaults = yaml.load("chat:\n  language: en\n  prefix: P\n", null);
        File file = new File("round.yml");
        yaml.save(yaml.load("chat:\n  language: de\n  mute:\n    allowed: [report, greport]\n    block: true\n", null), file);
        assertFalse(Harness.read(file).contains("{"), "block style");
        Configuration loaded = yaml.load(file, defaults);
        assertEquals("de", loaded.getString("chat.language"));
        assertEquals("P", loaded.getString("chat.prefix"));
        assertEquals(Arrays.asList("report", "greport"), loaded.getStringList("chat.mute.allowed"));
        assertTrue(loaded.getBoolean("chat.mute.block"));
        // A fallback is returned when the value is not a boolean, and a list read of a scalar
        // gives an empty list. A path running through a scalar gives null.
        assertTrue(loaded.getBoolean("chat.language", true));
        assertTrue(loaded.getStringList("chat.language").isEmpty());
        assertNull(loaded.getString("chat.mute.block.none"));
    }

    @Test
    void updateGivenFileKeepsUserValuesAddsMissingKeysAndCopiesMissingFile() throws Exception {
        File dir = new File("upd");
        dir.mkdirs();
        // The user file has a changed chat.language and an extra key, own. After the update both
        // stay, and the bundled keys such as mysql.database are added.
        Harness.write(new File(dir, "config.yml"), "chat:\n  language: de\nown: 1\n");
        FileUtils.updateGivenFile(dir, "config.yml");
        Configuration config = new YamlConfiguration().load(new File(dir, "config.yml"));
        assertEquals("de", config.getString("chat.language"));
        assertEquals("1", config.getString("own"));
        assertEquals(Arrays.asList("report", "greport"), config.getStringList("chat.mute.allowedcommands"));
        assertEquals("advancedbansystem", config.getString("mysql.database"));
        // discord.yml is absent in upd, so it is copied unchanged from the bundled resource.
        FileUtils.updateGivenFile(dir, "discord.yml");
        assertEquals(Harness.read(new File(Harness.PLUGIN_CLASSES, "discord.yml")), Harness.read(new File(dir, "discord.yml")));
    }
}
