/*
 * Wraps a MySQL DataSource with blocking helpers. login configures the source, opens a test
 * connection, and creates the schema and users table. query runs a statement and reports success
 * or failure, and result returns a ResultSet. Each helper hands its JDBC work to
 * CompletableFuture's default pool and then waits with get, so the caller still blocks. query and
 * result first call isClosed, which opens a throwaway connection, so login must have set the
 * source first; otherwise every call reports closed and does nothing.
 */
package me.welberio.development.advancedbansystem.utils.mysql;

import com.mysql.cj.jdbc.MysqlDataSource;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutionException;
import java.util.logging.Logger;

import me.welberio.development.advancedbansystem.utils.logging.LoggerFactory;

import org.jetbrains.annotations.Nullable;

public class MySQL {
    /**
     * Schema name passed to login; when it is null, no schema or table is created.
     */
    private String database;
    private MysqlDataSource source;

    /**
     * Leaves source null, so isClosed reports true and query and result return false and null
     * until login is called.
     */
    public MySQL() {

    }

    public MySQL(String host, int port, String username, String password, @Nullable String database) {
        this.login(host, port, username, password, database);
    }

    public Logger getLogger() {
        return LoggerFactory.getLogger("MySQL");
    }

    public void login(String host, int port, String username, String password, @Nullable String database) {
        this.source = new MysqlDataSource();
        this.database = database;
        this.source.setDatabaseName(database);
        try {
            // These setters declare SQLException, and a failure is only printed before
            // configuration continues. allowMultiQueries is what lets the two-statement CREATE
            // DATABASE / USE string below run in a single execute.
            this.source.setCreateDatabaseIfNotExist(true);
            this.source.setAutoReconnect(true);
            this.source.setAllowMultiQueries(true);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        this.source.setPassword(password);
        this.source.setPort(port);
        this.source.setUser(username);
        // The URL names host and port but no schema path; characterEncoding=UTF8 is passed as a
        // query parameter.
        this.source.setURL("jdbc:mysql://" + host + ":" + port + "/?characterEncoding=UTF8");

        // This connection is only a test and is closed at once by try-with-resources. Any failure
        // is logged rather than thrown, so login never signals failure to its caller.
        try (Connection connection = this.source.getConnection()) {
            if (connection != null) {
                this.getLogger().info("MySQL connection established...");
            } else {
                this.getLogger().warning("Failed to connect to the MySQL database");
            }
        } catch (Exception ex) {
            this.getLogger().severe("[FATAL] Failed to connect to the MySQL database... -> " + ex.getMessage());
            ex.printStackTrace(System.err);
        }

        // The schema and the users table are created only when a connection could be opened and a
        // database is given. Otherwise login returns after logging.
        if (!this.isClosed() && database != null) {

            this.query("CREATE DATABASE IF NOT EXISTS `" + database + "`; USE `" + database + "`");

            // mcUuid is the primary key and dcUserId defaults to -1; the (mcUuid, dcUserId) pair
            // and username each carry a unique constraint.
            this.query("CREATE TABLE IF NOT EXISTS `" + database + "`" +
                    ".`users` ( `dcUserId` BIGINT NOT NULL DEFAULT '-1', `mcUuid` VARCHAR(64) NOT NULL , `username` " +
                    "VARCHAR(32) NOT NULL , `currentGroup` TEXT NULL , `recentGroup` TEXT NULL , " +
                    "`isVerified` BOOLEAN NOT NULL DEFAULT FALSE , `securityCode` TEXT NULL , PRIMARY KEY (`mcUuid`), " +
                    "UNIQUE (`mcUuid`, `dcUserId`), UNIQUE (`username`)) ENGINE = InnoDB");
        }


    }

    public boolean isClosed() {
        // Opens a connection on the default async pool, blocks until it answers and closes it
        // again. A null source, an SQLException or an interrupted wait all report true (closed).
        CompletableFuture<Boolean> closedFuture = CompletableFuture.supplyAsync(() -> {
            if (this.source == null) {
                return true;
            }

            try (Connection connection = this.source.getConnection()) {
                return connection.isClosed();
            } catch (SQLException e) {
                return true;
            }
        });

        try {
            return closedFuture.get();
        } catch (InterruptedException | ExecutionException e) {
            e.printStackTrace();
            return true;
        }
    }

    /**
     * Returns true only when execute finished without an SQLException; an empty string, a closed
     * source, an SQL error or an interrupted wait all give false.
     */
    public boolean query(String sql) {
        if (sql.isEmpty()) {
            return false;
        }

        // The full statement text is logged before the connection check, so calls that go on to
        // fail are logged too.
        this.getLogger().info("Executing SQL statement: " + sql);

        if (this.isClosed()) {
            return false;
        }

        CompletableFuture<Boolean> queryFuture = CompletableFuture.supplyAsync(() -> {
            try (Connection connection = this.source.getConnection()) {
                Statement statement = connection.createStatement();
                statement.execute(sql);
                statement.close();
                return true;
            } catch (SQLException ex) {
                this.getLogger().severe("Failed to execute SQLStatement");
                this.getLogger().severe(ex.getMessage());
                return false;
            }
        });

        try {
            return queryFuture.get();
        } catch (InterruptedException | ExecutionException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Returns the ResultSet from executeQuery, or null for empty SQL, a closed source, an SQL
     * error or an interrupted wait, so callers must check for null.
     */
    public ResultSet result(String sql) {
        if (sql.isEmpty()) {
            return null;
        }

        this.getLogger().info("Executing SQL result statement: " + sql);

        if (this.isClosed()) {
            return null;
        }

        CompletableFuture<ResultSet> resultFuture = CompletableFuture.supplyAsync(() -> {
             try {
                 // Unlike query, this connection is not closed here, so the returned ResultSet can
                 // still be read by the caller.
                 Statement statement = this.source.getConnection().createStatement();
                 return statement.executeQuery(sql);
             } catch (SQLException ex) {
                 this.getLogger().severe("Failed to execute SQLResultStatement");
                 this.getLogger().severe(ex.getMessage());
                 return null;
             }
        });

        try {
            return resultFuture.get();
        } catch (InterruptedException | ExecutionException e) {
            e.printStackTrace();
            return null;
        }
    }

    public String getDatabase() {
        return database;
    }
}
