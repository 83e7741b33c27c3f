package com.zaldetra.arsys.server.persistence.sql;

import com.zaldetra.arsys.common.utils.logger.LogType;
import com.zaldetra.arsys.common.utils.logger.PlatformLogFactory;
import com.zaldetra.arsys.domain.constants.LogLevel;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.server.domain.servergroup.impl.OperationType;
import com.zaldetra.arsys.server.exception.ExceptionUtil;
import com.zaldetra.arsys.server.thread.ThreadLocalStorage;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Locale;

import javax.sql.DataSource;

import org.apache.commons.io.IOUtils;
import org.slf4j.Logger;

/**
 * Creates the server's tables in an empty database at the first start: when the database has no
 * control table, the schema shipped for its product (db/&lt;product&gt;/schema.sql, e.g.
 * db/postgresql/schema.sql) is run in one transaction, followed by the control row with the
 * database version the server checks. A database that already has its control table is left as
 * it is, and so is one whose product has no schema shipped.
 */
public class DatabaseSchemaCreator {

    private static final Logger LOGGER = PlatformLogFactory.getLogger(DatabaseSchemaCreator.class);

    static final String SCHEMA_RESOURCE = "db/%s/schema.sql";

    static final String CONTROL_TABLE = "control";

    /**
     * The first id handed out for each kind of object numbered from the control row.
     */
    static final int FIRST_OBJECT_ID = 1;

    private static final String INSERT_CONTROL = "INSERT INTO control (dbVersion, currDbVersion, prevDbVersion, "
            + "schemaId, taskId, filterId, containerId, actlinkId, adminExtId, charMenuId, imageId, associationId, "
            + "processId, viewId, localizableStringId, viewComponentId, webApiId, documentId, eventId, "
            + "eventStatisticsId, pricingModelMask, relGenState) "
            + "VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";

    private static final String INSERT_OPERATION = "INSERT INTO servgrp_op_mstr (operation, opNum) VALUES (?, ?)";

    /** Columns of INSERT_CONTROL after the three versions that take FIRST_OBJECT_ID. */
    private static final int OBJECT_ID_COLUMNS = 17;

    private final DataSource dataSource;

    public DatabaseSchemaCreator(DataSource dataSource) {
        this.dataSource = dataSource;
    }

    /**
     * Creates the schema and the control row when the database has no control table.
     *
     * @param dbVersionId the database version the server checks (ARConfiguration.getARdbVersionId)
     * @return true when the schema was created by this call
     * @throws ARException (552 and the like) when the database can't be read or the schema applied
     */
    public boolean createIfAbsent(long dbVersionId) throws ARException {
        try (Connection connection = dataSource.getConnection()) {
            DatabaseMetaData metaData = connection.getMetaData();
            if (hasTable(metaData, CONTROL_TABLE)) {
                return false;
            }
            String product = metaData.getDatabaseProductName().toLowerCase(Locale.ROOT).replace(" ", "");
            String resource = String.format(SCHEMA_RESOURCE, product);
            String script = readResource(resource);
            if (script == null) {
                LOGGER.warn("The database has no control table and no schema ships for {} ({})", product, resource);
                return false;
            }
            PlatformLogFactory.printConsoleMsg("Creating the database tables...", true, false);
            boolean autoCommit = connection.getAutoCommit();
            connection.setAutoCommit(false);
            try {
                int count = runScript(connection, script);
                insertControl(connection, (int) dbVersionId);
                insertOperations(connection);
                connection.commit();
                LOGGER.info("Created {} database objects from {}, control version {}", count, resource, dbVersionId);
            } catch (SQLException e) {
                connection.rollback();
                throw e;
            } finally {
                connection.setAutoCommit(autoCommit);
            }
            PlatformLogFactory.printConsoleMsg("success", false, true);
            return true;
        } catch (SQLException | IOException e) {
            ExceptionUtil.translateSQLException(e, dataSource, LogLevel.ERROR, LogType.SQL,
                    ThreadLocalStorage.getLogContext());
            throw new ARException(2, 552, e);
        }
    }

    /**
     * Looks the table up as the database stores unquoted names (lower or upper case).
     */
    private static boolean hasTable(DatabaseMetaData metaData, String table) throws SQLException {
        String name = metaData.storesUpperCaseIdentifiers() ? table.toUpperCase(Locale.ROOT)
                : metaData.storesLowerCaseIdentifiers() ? table.toLowerCase(Locale.ROOT) : table;
        try (ResultSet tables = metaData.getTables(null, null, name, new String[] { "TABLE" })) {
            return tables.next();
        }
    }

    private static String readResource(String resource) throws IOException {
        ClassLoader loader = DatabaseSchemaCreator.class.getClassLoader();
        try (InputStream in = loader.getResourceAsStream(resource)) {
            return in == null ? null : IOUtils.toString(in, StandardCharsets.UTF_8);
        }
    }

    /**
     * Runs each statement of the script; statements end with ';' at the end of a line and lines
     * starting with "--" are comments.
     */
    private static int runScript(Connection connection, String script) throws SQLException {
        int count = 0;
        StringBuilder statement = new StringBuilder();
        try (Statement stmt = connection.createStatement()) {
            for (String line : script.split("\r?\n")) {
                String trimmed = line.trim();
                if (trimmed.isEmpty() || trimmed.startsWith("--")) {
                    continue;
                }
                statement.append(trimmed);
                if (trimmed.endsWith(";")) {
                    statement.setLength(statement.length() - 1);
                    stmt.execute(statement.toString());
                    statement.setLength(0);
                    count++;
                } else {
                    statement.append(' ');
                }
            }
        }
        return count;
    }

    /**
     * The server group's operations, one row each for the server's own numbered operations, which
     * the operation ranking and the board's operation flags name.
     */
    private static void insertOperations(Connection connection) throws SQLException {
        try (PreparedStatement insert = connection.prepareStatement(INSERT_OPERATION)) {
            for (OperationType operation : OperationType.values()) {
                if (operation.getOpNum() > 0) {
                    insert.setString(1, operation.getDescription());
                    insert.setInt(2, operation.getOpNum());
                    insert.executeUpdate();
                }
            }
        }
    }

    private static void insertControl(Connection connection, int dbVersionId) throws SQLException {
        try (PreparedStatement insert = connection.prepareStatement(INSERT_CONTROL)) {
            int index = 1;
            insert.setInt(index++, dbVersionId);
            insert.setInt(index++, dbVersionId);
            insert.setInt(index++, dbVersionId);
            for (int i = 0; i < OBJECT_ID_COLUMNS; i++) {
                insert.setInt(index++, FIRST_OBJECT_ID);
            }
            insert.setInt(index++, 0);
            insert.setInt(index, 0);
            insert.executeUpdate();
        }
    }
}
