package me.welberio.development.advancedbansystem.utils.mysql;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;

import org.junit.jupiter.api.Test;

/**
 * MySQL logs in (creating its database and users table), runs query and result, and
 * reports isClosed, closing each connection it opens and leaving no thread behind.
 */
class MySQLTest {

    @Test
    void loginCreatesDatabaseAndTableThenQueryAndResultRun() throws Exception {
        try (Connection connection = DriverManager.getConnection("jdbc:mysql://127.0.0.1:3306/?user=root&password=")) {
            connection.createStatement().execute("DROP DATABASE IF EXISTS abs_test_t3");
        }
        MySQL mysql = new MySQL("127.0.0.1", 3306, "root", "", "abs_test_t3");
        assertFalse(mysql.isClosed());
        ResultSet columns = mysql.result("SHOW COLUMNS FROM abs_test_t3.users");
        assertTrue(columns.next());
        assertEquals("dcUserId", columns.getString(1));

        assertTrue(mysql.query("CREATE TABLE abs_test_t3.extra (id INT)"));
        // The second identical CREATE fails in SQL, and query must report that as false instead of
        // throwing. It must also give false for an empty statement.
        assertFalse(mysql.query("CREATE TABLE abs_test_t3.extra (id INT)"), "an SQL error gives false");
        assertFalse(mysql.query(""));
        // A failing SELECT gives null from result, not an exception.
        assertNull(mysql.result("SELECT * FROM abs_test_t3.missing"));
    }

    @Test
    void loginAndQueriesCloseTheirConnectionsAndLeaveNoThreadsBehind() throws Exception {
        int connections = connected();
        long threads = nonDaemonThreads();
        MySQL mysql = new MySQL("127.0.0.1", 3306, "root", "", "abs_test_t3");
        for (int i = 0; i < 10; i++) {
            assertTrue(mysql.query("SELECT 1"));
        }
        // With ten queries, a connection or thread left behind by each one would exceed the margin
        // of 5.
        assertTrue(connected() < connections + 5, "open connections");
        assertTrue(nonDaemonThreads() < threads + 5, "threads that keep the JVM alive");
    }

    private static long nonDaemonThreads() {
        return Thread.getAllStackTraces().keySet().stream().filter(thread -> !thread.isDaemon()).count();
    }

    private static int connected() throws SQLException {
        try (Connection connection = DriverManager.getConnection("jdbc:mysql://127.0.0.1:3306/?user=root&password=");
             ResultSet status = connection.createStatement().executeQuery("SHOW STATUS LIKE 'Threads_connected'")) {
            status.next();
            return status.getInt(2);
        }
    }

    @Test
    void unreachableOrMissingLoginIsClosedAndRunsNothing() {
        // Port 1 refuses the connection, so the object reports closed. The no-argument constructor
        // never connects, and query and result then give false and null.
        assertTrue(new MySQL("127.0.0.1", 1, "root", "", "abs_test_t3").isClosed());
        MySQL none = new MySQL();
        assertTrue(none.isClosed());
        assertFalse(none.query("SELECT 1"));
        assertNull(none.result("SELECT 1"));
    }
}
