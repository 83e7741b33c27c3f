/*
 * Shares the process-permission parts of batch handling between the insert and update handlers:
 * how an item is described and which process id it belongs to.
 */
package com.zaldetra.dwpc.processupgrader.process.permissions;

import com.zaldetra.dwpc.processupgrader.db.Database;
import com.zaldetra.dwpc.processupgrader.process.BatchHandler;

import java.util.function.Function;

public abstract class ProcessPermissionBatchHandler extends BatchHandler<ProcessPermission> {

    protected ProcessPermissionBatchHandler(Database database,
            Function<Integer, com.zaldetra.dwpc.processupgrader.process.Process> processLookup) {
        super(database, processLookup);
    }

    @Override
    public String getItemDescription(ProcessPermission processPermission) {
        // A group id of 7 gives "7 (group)"; a null one gives "n/a (group)".
        return (
            processPermission.getGroupId() == null ? "n/a" : processPermission.getGroupId().toString()
        ) + " (group)";
    }

    @Override
    public Integer getProcessId(ProcessPermission batchItem) {
        return batchItem.getProcessId();
    }

}
