/*
 * Moves process permissions held by a specific group over to the public group. loadBatch pages
 * through rows of process id, overlay group, permission and group id. editBatchItem keeps only
 * rows whose group is non-null and not public. A delete statement is prepared once per batch, run
 * for each item's process id before that item is written, and closed in the finally hook. These
 * three overrides share the deleteStatement field.
 */
package com.zaldetra.dwpc.processupgrader.process.permissions;

import com.zaldetra.dwpc.processupgrader.db.Database;
import com.zaldetra.dwpc.processupgrader.db.ResultReader;
import com.zaldetra.dwpc.processupgrader.process.BatchHandler;
import com.zaldetra.dwpc.processupgrader.process.tables.OperationResult;
import com.zaldetra.dwpc.processupgrader.reporting.OperationStatus;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.List;
import java.util.Objects;
import java.util.function.Function;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ProcessPermissionUpdateBatchHandler extends ProcessPermissionBatchHandler {

    private final static Logger LOGGER = LoggerFactory.getLogger(BatchHandler.class);

    /**
     * The same group id 0 that the insert handler assigns as PUBLIC.
     */
    public final static int PUBLIC_GROUP_ID = 0;

    /**
     * Set by beforeUpdateBatchItems and reset to null by onFinallyUpdateBatchItems.
     */
    private PreparedStatement deleteStatement;

    public ProcessPermissionUpdateBatchHandler(Database database,
            Function<Integer, com.zaldetra.dwpc.processupgrader.process.Process> processLookup) {
        super(database, processLookup);
    }

    @Override
    public String getItemLabel() {
        return "updatable process permission";
    }

    @Override
    public String getItemsLabel() {
        return "updatable process permissions";
    }

    @Override
    public List<ProcessPermission> loadBatch(final int offset) {
        return getDatabase().select(
            getItemsLabel(),
            getDatabase().getDialect().getUpdatableProcessPermissionsSql(offset, getBatchSize()),
            this::readProcessPermission
        );
    }

    private ProcessPermission readProcessPermission(ResultReader resultReader) throws SQLException {
        final int processId = resultReader.getInt(1);
        final String overlayGroup = resultReader.getString(2);
        final int permission = resultReader.getInteger(3);
        // Stays null when the column is null, which editBatchItem treats as not applicable.
        final Integer groupId = resultReader.getInteger(4);

        final ProcessPermission processPermission = new ProcessPermission();
        processPermission.setProcessId(processId);
        processPermission.setOverlayGroup(overlayGroup);
        processPermission.setPermission(permission);
        processPermission.setGroupId(groupId);

        return processPermission;
    }

    @Override
    public OperationResult<ProcessPermission> editBatchItem(com.zaldetra.dwpc.processupgrader.process.Process process,
            ProcessPermission processPermission) {
        // Group 5 becomes pending save, while group 0 (already public) or null is NOT_APPLICABLE.
        // The comparison unboxes the Integer, so the null check has to come first.
        if (processPermission.getGroupId() != null && processPermission.getGroupId() != PUBLIC_GROUP_ID) {
            return new OperationResult<>(processPermission, OperationStatus.DONE_PENDING_SAVE);
        } else {
            return new OperationResult<>(processPermission, OperationStatus.NOT_APPLICABLE);
        }
    }

    @Override
    public String getUpdateSql() {
        return getDatabase().getDialect().getUpdatableProcessPermissionsUpdateSql();
    }

    @Override
    public void prepareBatchItem(PreparedStatement preparedStatement, ProcessPermission batchItem) throws SQLException {
        Objects.requireNonNull(batchItem.getGroupId(), "'batchItem.getGroupId()' should not be null");
        Objects.requireNonNull(batchItem.getOverlayGroup(), "'batchItem.getOverlayGroup()' should not be null");
        // The first parameter is always the public group id; the other three are the loaded row's
        // process id, overlay group and original group id, in that order.
        preparedStatement.setInt(1, PUBLIC_GROUP_ID);
        preparedStatement.setInt(2, batchItem.getProcessId());
        preparedStatement.setString(3, batchItem.getOverlayGroup());
        preparedStatement.setInt(4, batchItem.getGroupId()); 
    }

    @Override
    protected void beforeUpdateBatchItems(Connection connection) throws SQLException {
        super.beforeUpdateBatchItems(connection);
        // Prepared once on the connection passed in and reused for every item in the batch.
        deleteStatement = connection.prepareStatement(getDatabase().getDialect().getUpdatableProcessPermissionDeleteSql());
    }

    @Override
    protected void beforeUpdateBatchItem(Connection connection, ProcessPermission batchItem) throws SQLException {
        LOGGER.trace("  {}", getDatabase().getDialect().getUpdatableProcessPermissionDeleteSql());
        // Uses the statement prepared in beforeUpdateBatchItems, so that hook must run first; the
        // delete SQL runs with the process id alone, once per item, before that item's update.
        deleteStatement.setInt(1, batchItem.getProcessId());
        deleteStatement.executeUpdate();
    }

    @Override
    protected void onFinallyUpdateBatchItems() {
        // A close error is logged and swallowed so the superclass's finally work still runs, and
        // the field is cleared so the next batch prepares a fresh statement.
        if (deleteStatement != null) {
            try {
                deleteStatement.close();
            } catch (SQLException e) {
                LOGGER.warn("ignored error while closing delete statement", e);
            }
            deleteStatement = null;
        }
        super.onFinallyUpdateBatchItems();
    }

}
