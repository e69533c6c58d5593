package me.welberio.development.advancedbansystem;

import static org.junit.jupiter.api.Assertions.fail;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Comparator;
import java.util.function.BooleanSupplier;
import java.util.function.Supplier;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import me.welberio.development.stubs.WebServer;

/**
 * Test helper shared by both sides: a clean working folder (each test class runs in a new JVM in
 * target/test-work), the web stand-in with the settings pointed at it, and the text the stand-ins
 * print. It names no plugin class, since the proxy tests run without them on the class path.
 */
public final class Harness {

    public static final File PLUGIN_CLASSES = new File(System.getProperty("pluginClasses"));
    public static final File DATA_FOLDER = new File("plugins/AdvancedBanSystem");
    public static final Output WEB = new Output();
    public static WebServer webServer;

    private Harness() {
    }

    /**
     * Empties the working folder, starts the web stand-in (latest version 9.9.9), sets the Mojang
     * and update URLs and writes discord.yml with its webhook URL. Each replacement pair is applied
     * to the jar's config.yml, which is then written to the data folder.
     */
    public static void prepare(String... configReplacements) throws IOException {
        try (Stream<Path> files = Files.walk(Paths.get("").toAbsolutePath())) {
            files.sorted(Comparator.reverseOrder()).filter(path -> !path.equals(Paths.get("").toAbsolutePath())).forEach(path -> path.toFile().delete());
        }
        webServer = new WebServer(0, "9.9.9", WEB.stream);
        webServer.start();
        String base = "http://127.0.0.1:" + webServer.getPort();
        System.setProperty("advancedbansystem.mojangurl", base + "/users/profiles/minecraft/");
        System.setProperty("advancedbansystem.updateurl", base + "/legacy/update.php?resource=");
        DATA_FOLDER.mkdirs();
        write(new File(DATA_FOLDER, "discord.yml"), "discord:\n  webhookurl: '" + base + "/api/webhooks/1/test'\n");
        String config = read(new File(PLUGIN_CLASSES, "config.yml"));
        for (int i = 0; i < configReplacements.length; i += 2) {
            config = config.replace(configReplacements[i], configReplacements[i + 1]);
        }
        write(new File(DATA_FOLDER, "config.yml"), config);
    }

    /**
     * Packs the plugin's classes and resources into plugins/AdvancedBanSystem.jar.
     */
    public static void packPluginJar() throws IOException {
        Path root = PLUGIN_CLASSES.toPath();
        try (ZipOutputStream zip = new ZipOutputStream(Files.newOutputStream(Paths.get("plugins/AdvancedBanSystem.jar")));
             Stream<Path> files = Files.walk(root)) {
            for (Path path : (Iterable<Path>) files.filter(Files::isRegularFile)::iterator) {
                zip.putNextEntry(new ZipEntry(root.relativize(path).toString().replace(File.separatorChar, '/')));
                Files.copy(path, zip);
                zip.closeEntry();
            }
        }
    }

    public static String read(File file) throws IOException {
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }

    public static void write(File file, String text) throws IOException {
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
    }

    /**
     * Polls the condition every 50 ms until it holds, for 15 seconds at most.
     */
    public static void await(Supplier<String> what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("Timed out waiting for " + what.get());
            }
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }

    /**
     * What one stand-in printed.
     */
    public static final class Output {

        private final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        public final PrintStream stream = new PrintStream(bytes, true);

        public String text() {
            return new String(bytes.toByteArray());
        }

        public int mark() {
            return text().length();
        }

        public String since(int mark) {
            return text().substring(mark);
        }

        /**
         * Waits until the text after the mark contains the expected text, and returns that text.
         */
        public String await(int mark, String expected) {
            Harness.await(() -> "'" + expected + "' in:\n" + since(mark), () -> since(mark).contains(expected));
            return since(mark);
        }
    }
}
