/*
 * Holds connection parameters and a SQL dialect, which is chosen from the type name unless one is
 * passed in. It lazily opens a single JDBC connection that both select methods reuse. Oracle NLS
 * settings are applied only when that connection is opened. SQLExceptions from connecting or
 * querying come back as DbException naming the failing SQL or step. Timings and row counts go to
 * the debug log, and the SQL text goes to the trace log.
 */
package com.zaldetra.dwpc.processupgrader.db;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class Database {

    private static final Logger LOGGER = LoggerFactory.getLogger(Database.class);

    private final String type;
    private final String host;
    private final int port;
    private final String database;
    private final String user;
    private final String password;
    private final DatabaseDialect dialect;
    /**
     * Must be set before the first getCachedConnection call, since the settings are applied only
     * when the connection is opened.
     */
    private boolean applyOracleNlsSettings;
    private Connection cachedConnection;

    public Database(String type, String host, int port, String database, String user, String password,
            DatabaseDialect dialect) {
        this.type = type;
        this.host = host;
        this.port = port;
        this.database = database;
        this.user = user;
        this.password = password;
        this.dialect = dialect;
    }

    /**
     * Fails at construction with IllegalArgumentException when the type name is not supported.
     */
    public Database(String type, String host, int port, String database, String user, String password) {
        this.type = type;
        this.host = host;
        this.port = port;
        this.database = database;
        this.user = user;
        this.password = password;

        this.dialect = createDialect();
    }


    public String getHost() {
        return host;
    }

    public int getPort() {
        return port;
    }

    public void setApplyOracleNlsSettings(boolean applyOracleNlsSettings) {
        this.applyOracleNlsSettings = applyOracleNlsSettings;
    }

    private DatabaseDialect createDialect() {

        // Matching ignores case, so "PostgreSQL" and "SQLSERVER" are accepted; a null type throws
        // NullPointerException here.
        switch (type.toLowerCase()) {
            case "mssql":
            case "sqlserver":
                return new MsSqlDialect();
            case "oracle":
                return new OracleDialect();
            case "postgres":
            case "postgresql":
                return new PostgresDialect();
            default:
                throw new IllegalArgumentException("unsupported database type: " + type);
        }
    }

    public DatabaseDialect getDialect() {
        return dialect;
    }


    public Connection getCachedConnection() {
        // Once opened, the same Connection is returned on every later call, and nothing here
        // checks whether it is still open.
        if (cachedConnection == null) {
            cachedConnection = openConnection();
        }
        return cachedConnection;
    }


    private Connection openConnection() {
        Connection connection = dialect.getConnection(host, port, database, user, password);
        LOGGER.info("connected to {}:{} as '{}'", host, port, user);
        applyOracleNlsSettingsIfConfigured(connection);
        return connection;
    }

    private void applyOracleNlsSettingsIfConfigured(Connection connection) {
        // The settings are skipped for non-Oracle dialects even when the flag is set.
        if (applyOracleNlsSettings && dialect instanceof OracleDialect) {
            try {
                ((OracleDialect)dialect).applyNlsSettings(connection);
            } catch (SQLException e) {
                throw new DbException("while applying NLS settings", e);
            }
        }
    }


    public <V> List<V> select(String logMessage, String sql, RowReader<V> rowReader) {
        LOGGER.trace("about to query {}", logMessage);
        LOGGER.trace("  {}", sql);
        long start = System.currentTimeMillis();
        // Held outside the try so the finally block can log the count; it stays 0 when the query
        // fails.
        AtomicInteger selected = new AtomicInteger();
        Connection connection = getCachedConnection();

        // Both the statement and the reader are closed on exit, whether all rows are read or an
        // exception is thrown.
        try (Statement statement = connection.createStatement();
             ResultReader resultReader = new ResultReader(statement.executeQuery(sql))
        ) {
            List<V> list = new ArrayList<>();
            while (resultReader.next()) {
                list.add(rowReader.read(resultReader));
            }
            selected.set(list.size());
            return list;

        } catch (SQLException e) {
            throw new DbException("while running `" + sql + "`", e);
        } finally {
            LOGGER.debug("queried {} {} in {} ms", selected.get(), logMessage, System.currentTimeMillis() - start);
        }
    }

    @SuppressWarnings("resource")
    public <V> List<V> preparedSelect(String logMessage, String sql, RowReader<V> rowReader, Object... parameters) {
        LOGGER.trace("about to query {}", logMessage);
        LOGGER.trace("  {}", sql);
        long start = System.currentTimeMillis();
        Connection connection = getCachedConnection();

        try (PreparedStatement statement = connection.prepareStatement(sql)) {
            // JDBC parameters are numbered from 1, so parameters {42, "x"} bind 42 to the first
            // placeholder and "x" to the second; an empty array binds nothing.
            for (int i = 1; i <= parameters.length; ++i) {
                statement.setObject(i, parameters[i - 1]);
            }
            try (ResultReader resultReader = new ResultReader(statement.executeQuery())) {
                List<V> rows = new ArrayList<>();
                while (resultReader.next()) {
                    rows.add(rowReader.read(resultReader));
                }
                return rows;
            }

        } catch (SQLException e) {
            throw new DbException("while running `" + sql + "`", e);
        } finally {
            LOGGER.debug("queried {} in {} ms", logMessage, System.currentTimeMillis() - start);
        }
    }


}
