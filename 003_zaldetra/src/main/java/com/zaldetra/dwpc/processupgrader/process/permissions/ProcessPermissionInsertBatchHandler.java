/*
 * Finds processes that have no permission row and gives each one the public group. loadBatch reads
 * them page by page through the dialect's missing-permissions SQL. editBatchItem fills in the
 * public values. prepareBatchItem binds process id and group id into the dialect's update SQL.
 */
package com.zaldetra.dwpc.processupgrader.process.permissions;

import com.zaldetra.dwpc.processupgrader.db.Database;
import com.zaldetra.dwpc.processupgrader.db.ResultReader;
import com.zaldetra.dwpc.processupgrader.process.tables.OperationResult;
import com.zaldetra.dwpc.processupgrader.reporting.OperationStatus;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.List;
import java.util.Objects;
import java.util.function.Function;

public class ProcessPermissionInsertBatchHandler extends ProcessPermissionBatchHandler {

    public ProcessPermissionInsertBatchHandler(Database database,
            Function<Integer, com.zaldetra.dwpc.processupgrader.process.Process> processLookup) {
        super(database, processLookup);
    }

    @Override
    public String getItemLabel() {
        return "missing process permission";
    }

    @Override
    public String getItemsLabel() {
        return "missing process permissions";
    }

    @Override
    public List<ProcessPermission> loadBatch(final int offset) {
        return getDatabase().select(
            getItemsLabel(),
            getDatabase().getDialect().getMissingProcessPermissionsSql(offset, getBatchSize()),
            this::readProcessPermission
        );
    }

    private ProcessPermission readProcessPermission(ResultReader resultReader) throws SQLException {
        // Only the process id column is read, so every loaded item starts with null group id,
        // overlay group and permission.
        final int processId = resultReader.getInt(1);

        final ProcessPermission processPermission = new ProcessPermission();
        processPermission.setProcessId(processId);

        return processPermission;
    }

    @Override
    public OperationResult<ProcessPermission> editBatchItem(com.zaldetra.dwpc.processupgrader.process.Process process,
            ProcessPermission processPermission) {
        // Items from loadBatch always take this branch because their group id is null; an item
        // that already has a group id is reported NOT_APPLICABLE and left as it is.
        if (processPermission.getGroupId() == null) { // consider permission for PUBLIC
            // Overlay group "1" and permission 1 are set on the item, but prepareBatchItem binds
            // only the process id and the group id.
            processPermission.setOverlayGroup("1");
            processPermission.setPermission(1);
            processPermission.setGroupId(0); // PUBLIC
            return new OperationResult<>(processPermission, OperationStatus.DONE_PENDING_SAVE);
        } else {
            return new OperationResult<>(processPermission, OperationStatus.NOT_APPLICABLE);
        }
    }

    @Override
    public String getUpdateSql() {
        return getDatabase().getDialect().getMissingProcessPermissionsUpdateSql();
    }

    @Override
    public void prepareBatchItem(PreparedStatement preparedStatement, ProcessPermission batchItem) throws SQLException {
        // Throws NullPointerException if an item reaches binding without a group id; after
        // editBatchItem it is 0, so process 42 binds as (42, 0).
        Objects.requireNonNull(batchItem.getGroupId(), "'batchItem.getGroupId()' should not be null");
        preparedStatement.setInt(1, batchItem.getProcessId());
        preparedStatement.setInt(2, batchItem.getGroupId());
    }
    
}
