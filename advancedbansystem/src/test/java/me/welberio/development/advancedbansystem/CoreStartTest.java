package me.welberio.development.advancedbansystem;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The Bukkit start: Core.onEnable writes its files, logs in to MySQL and creates the database and the users
 * table, registers events and commands and checks for an update.
 */
class CoreStartTest extends BukkitTest {

    private static final String MYSQL = "jdbc:mysql://127.0.0.1:3306/?user=root&password=";

    @BeforeAll
    static void startServer() throws Exception {
        try (Connection connection = DriverManager.getConnection(MYSQL)) {
            connection.createStatement().execute("DROP DATABASE IF EXISTS abs_test_core");
        }
        start("database: 'advancedbansystem'", "database: 'abs_test_core'");
    }

    @Test
    void enableWritesFilesCreatesTableAndChecksForUpdate() throws Exception {
        for (String name : new String[]{"config.yml", "discord.yml", "messages_en.yml", "messages_de.yml"}) {
            assertTrue(new File(Harness.DATA_FOLDER, name).isFile(), name);
        }
        assertTrue(Core.getInstance().getUpdater().hasUpdate());
        assertTrue(Core.getInstance().getWebhookUrl().endsWith("/api/webhooks/1/test"));
        assertTrue(run("banlist").contains("Nobody"), "banlist is registered");
        Harness.await(() -> "users table", () -> {
            try (Connection connection = DriverManager.getConnection(MYSQL);
                 ResultSet tables = connection.createStatement().executeQuery(
                         "SELECT COUNT(*) FROM information_schema.tables WHERE table_schema = 'abs_test_core' AND table_name = 'users'")) {
                tables.next();
                return tables.getInt(1) == 1;
            } catch (Exception e) {
                return false;
            }
        });
    }
}
