/*
 * Records each upgrader run as an entry in the myit-sb:SchemaMigration schema's table and marks it
 * completed or failed when the run ends. SQL is written with T${schema name} placeholders, and
 * resolveSchemaMappings looks up the schema ids in arschema and substitutes them, so each
 * statement here is preceded by one lookup query. runWithSchemaMigrationTracking drives the
 * sequence: createMigrationRecord inserts a RUNNING entry and returns its GUID, the work runs, and
 * that GUID then selects the row to update with the final status. When skipUpdates is set, no
 * record is written.
 */
package com.zaldetra.dwpc.processupgrader.dwpc;

import com.zaldetra.arsys.common.utils.CommonUuid32Generator;
import com.zaldetra.arsys.domain.field.ReservedFieldId;
import com.zaldetra.dwpc.processupgrader.config.BatchConfig;
import com.zaldetra.dwpc.processupgrader.db.Database;
import com.zaldetra.dwpc.processupgrader.db.DbException;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;
import java.time.Instant;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.exception.ExceptionUtils;
import org.apache.commons.text.StringSubstitutor;

public class DwpcService {

    private static final String SCHEMA_MIGRATION = "myit-sb:SchemaMigration";

    /**
     * Column ids of the migration entity; each one is written as a column named C followed by the
     * id.
     */
    private static final int FIELD_ID_NAME = 420003300;
    private static final int FIELD_ID_EXECUTION_TIME = 420003301;
    private static final int FIELD_ID_MIGRATION_STATUS = 420003302;
    private static final int FIELD_ID_MIGRATION_ERROR = 420003303;
    private static final int FIELD_ID_REFRESH_SERVICE_SEARCH_CACHE_NEEDED = 536870913;
    private static final int FIELD_ID_REFRESH_SERVICE_SEARCH_CACHE_COMPLETED = 536870914;
    private static final int FIELD_ID_REVOLVED_IN_VERSION = 536870915;

    /**
     * Stored as both submitter and last-modified-by of every entry this class creates.
     */
    private static final String UPGRADE_USER = "DWPCUPGRADER";
    private static final String MIGRATION_REQUEST_ID_PREFIX = "MIG";
    /**
     * A request id is the prefix plus a zero-padded counter that fills this width, for example
     * MIG000000000042.
     */
    private static final int REQUEST_ID_FIELD_MAX_LENGTH = 15;

    private static final String PROCESS_UPGRADER_MIGRATION_NAME = "M20210101_01_UpgradeProcesses";

    private static final String SQL_SCHEMA_MAPPING = "SELECT name, schemaid FROM arschema WHERE name IN (%s)";

    private final Database database;
    private final BatchConfig batchConfig;
    private final String command;

    /**
     * The numeric values are what is stored in the migration status column.
     */
    public enum Status {
        RUNNING(0),
        COMPLETED(1),
        ERROR(2);

        private final int value;

        Status(final int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    public DwpcService(final Database database, final BatchConfig batchConfig, final String command) {
        this.database = database;
        this.batchConfig = batchConfig;
        this.command = command;
    }

    /**
     * Only RuntimeException is caught, and this includes a failure while marking success, in which
     * case the entry is marked failed instead. The original exception is rethrown after the
     * failure update; if that update throws, its exception propagates in place of e. A failure in
     * createMigrationRecord propagates before the runnable starts.
     */
    public void runWithSchemaMigrationTracking(final Runnable runnable) {
        if (batchConfig.isSkipUpdates()) {
            runnable.run();
        } else {
            // The cached connection is shared by the insert and both updates and is not closed
            // here.
            final Connection onDemandConnection = database.getCachedConnection();
            final String schemaMigrationId = createMigrationRecord(onDemandConnection);
            try {
                runnable.run();
                markMigrationSuccess(onDemandConnection, schemaMigrationId);
            } catch (final RuntimeException e) {
                if (schemaMigrationId != null) {
                    markMigrationFailed(onDemandConnection, schemaMigrationId, e);
                }
                throw e;
            }
        }
    }

    public Map<String, String> findSchemaMappings(final Connection connection, final String... schemaNames)
            throws SQLException {
        // An empty array would produce IN (), which is invalid SQL, so it is rejected before any
        // query runs.
        if (schemaNames.length == 0) {
            throw new IllegalArgumentException("no schema name provided.");
        }

        // Builds one placeholder per name, so three names give IN (?,?,?).
        final String sql = String.format(SQL_SCHEMA_MAPPING, StringUtils.repeat("?", ",", schemaNames.length));
        try (final PreparedStatement preparedStatement = connection.prepareStatement(sql)) {

            for (int i = 0; i < schemaNames.length; i++) {
                preparedStatement.setString(i + 1, schemaNames[i]);
            }

            try (final ResultSet resultSet = preparedStatement.executeQuery()) {
                final Map<String, String> mapping = new HashMap<>();

                while (resultSet.next()) {
                    // Names that are not found in arschema are absent from the map, and duplicate
                    // names yield one entry. The id is kept as a decimal string so it can be
                    // substituted into SQL text.
                    mapping.put(resultSet.getString(1), String.valueOf(resultSet.getInt(2)));
                }

                return mapping;
            }
        }
    }

    /**
     * Replaces ${name} tokens with schema ids, so T${myit-sb:SchemaMigration} becomes T followed
     * by that schema's id. A name that is missing from arschema leaves its token unchanged.
     */
    public String resolveSchemaMappings(final Connection connection, final String sql, final String... schemaNames)
            throws SQLException {
        final Map<String, String> schemaMappings = findSchemaMappings(connection, schemaNames);
        return StringSubstitutor.replace(sql, schemaMappings);
    }

    /**
     * The error column receives the full stack trace text.
     */
    public void markMigrationFailed(final Connection connection, final String recordGuid, final Exception e) {
        updateMigrationRecordWithStatusAndError(connection, recordGuid, Status.ERROR.value,
                ExceptionUtils.getStackTrace(e));
    }

    public void markMigrationSuccess(final Connection connection, final String entryGuid) {
        // The error is written as null on success, which clears any earlier error text.
        updateMigrationRecordWithStatusAndError(connection, entryGuid, Status.COMPLETED.value, null);
    }

    private void updateMigrationRecordWithStatusAndError(
            final Connection connection,
            final String recordGuid,
            final int status,
            final String error) {

        // Throws before any database access when no GUID is given.
        Objects.requireNonNull(recordGuid, "'recordGuid' should not be null");

        try {
            // Updates the modified date, status and error of the entry whose record id equals the
            // GUID returned by createMigrationRecord.
            final String updateSqlTemplate = "UPDATE T${" + SCHEMA_MIGRATION + "} SET C"
                    + ReservedFieldId.CORE_MODIFIED_DATE.id()
                    + " = ?, C" + FIELD_ID_MIGRATION_STATUS + " = ?, C" + FIELD_ID_MIGRATION_ERROR
                    + " = ? WHERE C" + ReservedFieldId.RECORD_ID.id() + " = ?";
            final String updateSql = resolveSchemaMappings(connection, updateSqlTemplate, SCHEMA_MIGRATION);

            try (final PreparedStatement preparedStatement = connection.prepareStatement(updateSql)) {
                // Dates are stored as epoch seconds.
                preparedStatement.setLong(1, Instant.now().getEpochSecond());
                preparedStatement.setInt(2, status);
                preparedStatement.setString(3, error);
                preparedStatement.setString(4, recordGuid);

                preparedStatement.executeUpdate();
            }
        } catch (final SQLException e) {
            // Wraps the SQLException in the unchecked DbException, with the GUID in the message.
            throw new DbException("while updating migration record " + recordGuid, e);
        }
    }

    public String getNextRequestId(final Connection connection) throws SQLException {
        try (final Statement statement = connection.createStatement()) {
            // The prefix filter keeps other id formats out of MAX. Because ids are zero-padded to
            // a fixed width, the string maximum is also the numeric maximum.
            final String selectSqlTemplate = "SELECT MAX(C" + ReservedFieldId.CORE_ENTRY_ID.id()
                    + ") FROM T${" + SCHEMA_MIGRATION + "} WHERE C" + ReservedFieldId.CORE_ENTRY_ID.id()
                    + " LIKE '" + MIGRATION_REQUEST_ID_PREFIX + "%'";
            final String selectSql = resolveSchemaMappings(connection, selectSqlTemplate, SCHEMA_MIGRATION);
            int next = 0;
            statement.setMaxRows(1);
            try (final ResultSet resultSet = statement.executeQuery(selectSql)) {
                // When no MIG ids exist, MAX returns one row holding NULL, so the counter stays at
                // 0.
                if (resultSet.next()) {
                    final String maxRequestId = resultSet.getString(1);
                    if (maxRequestId != null) {
                        // Strips the prefix and parses the rest, so MIG000000000041 gives 41. A
                        // non-numeric suffix makes parseInt throw NumberFormatException.
                        next = Integer.parseInt(maxRequestId.substring(MIGRATION_REQUEST_ID_PREFIX.length()));
                    }
                }
            }
            // Pads next+1 to 12 digits, so 41 becomes MIG000000000042, and an empty table gives
            // MIG000000000001.
            return MIGRATION_REQUEST_ID_PREFIX + StringUtils.leftPad(Integer.toString(next + 1),
                    REQUEST_ID_FIELD_MAX_LENGTH - MIGRATION_REQUEST_ID_PREFIX.length(), '0');
        }
    }

    /**
     * Inserts 15 columns in the listed order, so the index-based setters below must follow that
     * same order whenever columns are added or moved. Returns the GUID that callers pass to the
     * update methods.
     */
    public String createMigrationRecord(final Connection connection) throws DbException {

        try {
            final String insertSqlTemplate = "INSERT INTO T${" + SCHEMA_MIGRATION + "} ( C"
                    + ReservedFieldId.CORE_ENTRY_ID.id() + ", C" + ReservedFieldId.GUID.id() + ", C"
                    + ReservedFieldId.RECORD_ID.id() + ", C" + ReservedFieldId.CORE_SUBMITTER.id() + ", C"
                    + ReservedFieldId.CORE_CREATE_DATE.id() + ", C" + ReservedFieldId.CORE_LAST_MODIFIED_BY.id()
                    + ", C" + ReservedFieldId.CORE_MODIFIED_DATE.id() + ", C"
                    + ReservedFieldId.CORE_SHORT_DESCRIPTION.id()
                    + ", C" + ReservedFieldId.CORE_STATUS.id()
                    + ", C" + FIELD_ID_NAME + ", C" + FIELD_ID_EXECUTION_TIME
                    + ", C" + FIELD_ID_MIGRATION_STATUS
                    + ", C" + FIELD_ID_REFRESH_SERVICE_SEARCH_CACHE_NEEDED
                    + ", C" + FIELD_ID_REFRESH_SERVICE_SEARCH_CACHE_COMPLETED
                    + ", C" + FIELD_ID_REVOLVED_IN_VERSION
                    + ") VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            final String insertSql = resolveSchemaMappings(connection, insertSqlTemplate, SCHEMA_MIGRATION);

            try (final PreparedStatement preparedStatement = connection.prepareStatement(insertSql)) {
                int index = 1;
                final long now = Instant.now().getEpochSecond();

                // Runs a separate SELECT on the same connection to choose the request id before
                // the insert executes.
                final String requestId = getNextRequestId(connection);

                preparedStatement.setString(index++, requestId);

                // The same GUID fills both the GUID column and the record id column, and the later
                // updates match on the record id.
                final String guid = CommonUuid32Generator.generate32ByteGuiD("");

                preparedStatement.setString(index++, guid);
                preparedStatement.setString(index++, guid);
                preparedStatement.setString(index++, UPGRADE_USER);
                preparedStatement.setLong(index++, now);
                preparedStatement.setString(index++, UPGRADE_USER);
                preparedStatement.setLong(index++, now);
                // The short description joins the migration name and the command with a dot.
                preparedStatement.setString(index++, PROCESS_UPGRADER_MIGRATION_NAME + "." + command);
                preparedStatement.setInt(index++, 0);
                preparedStatement.setString(index++, PROCESS_UPGRADER_MIGRATION_NAME);
                preparedStatement.setLong(index++, now);
                // New entries start as RUNNING; only the update methods move them to COMPLETED or
                // ERROR.
                preparedStatement.setInt(index++, Status.RUNNING.value);
                preparedStatement.setInt(index++, 0);
                preparedStatement.setInt(index++, 0);
                // The last column, FIELD_ID_REVOLVED_IN_VERSION, is bound as SQL NULL.
                preparedStatement.setNull(index++, Types.VARCHAR);

                preparedStatement.executeUpdate();

                return guid;
            }
        } catch (final SQLException e) {
            // Any SQLException, including one from the request id lookup, is wrapped in
            // DbException.
            throw new DbException("while creating migration record for " + PROCESS_UPGRADER_MIGRATION_NAME, e);
        }
    }

}
