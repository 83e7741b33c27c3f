/*
 * Loads the process list once and runs each upgrade step through batch handlers. Every handler is
 * given this::getProcess as its lookup and is configured by BatchConfig before its pages are
 * processed. getProcess reads only the ID map, and that map is filled by the first getProcesses
 * call. Until then, handlers find no process, and their items count as IGNORED. Each update method
 * returns the summed status counts of its handlers.
 */
package com.zaldetra.dwpc.processupgrader.process;

import com.zaldetra.dwpc.processupgrader.config.BatchConfig;
import com.zaldetra.dwpc.processupgrader.db.Database;
import com.zaldetra.dwpc.processupgrader.process.permissions.ProcessPermissionInsertBatchHandler;
import com.zaldetra.dwpc.processupgrader.process.permissions.ProcessPermissionUpdateBatchHandler;
import com.zaldetra.dwpc.processupgrader.process.tables.Table;
import com.zaldetra.dwpc.processupgrader.process.tables.Tables;
import com.zaldetra.dwpc.processupgrader.process.variables.ProcessVariableBatchHandler;
import com.zaldetra.dwpc.processupgrader.reporting.OperationStatusCounts;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ProcessDao {
    private static final Logger LOGGER = LoggerFactory.getLogger(ProcessDao.class);
    private final Database database;
    /**
     * Null until the first getProcesses call, then cached for the life of this object.
     */
    private List<Process> processes;
    /**
     * If two rows share an ID, the later one replaces the earlier here, while both stay in the
     * list.
     */
    private final Map<Integer, Process> processByProcessId = new HashMap<>();

    public ProcessDao(Database database) {
        Objects.requireNonNull(database, "'database' should not be null");
        this.database = database;
    }

    public List<Process> getProcesses() {
        if (this.processes == null) {
            this.processes = loadProcesses();
            // The map is filled only here, on the first load.
            processes.forEach(process -> processByProcessId.put(process.getProcessId(), process));
        }
        return this.processes;
    }

    private Process getProcess(Integer processId) {
        return processByProcessId.get(processId);
    }

    private List<Process> loadProcesses() {
        // Columns are read by position: ID, name, GUID, then the parent's ID, name and GUID, in
        // the order the dialect's SQL gives them.
        return database.select("processes", database.getDialect().getProcessesSql(), resultReader -> {
            final int processId = resultReader.getInt(1);
            final String name = resultReader.getString(2);
            final String guid = resultReader.getString(3);
            final String parentProcessId = resultReader.getString(4);
            final String parentName = resultReader.getString(5);
            final String parentGuid = resultReader.getString(6);
            final Process process = new Process();
            process.setProcessId(processId);
            process.setName(name);
            process.setGuid(guid);
            process.setParentProcessId(parentProcessId);
            process.setParentName(parentName);
            process.setParentGuid(parentGuid);
            return process;
        });
    }


    public OperationStatusCounts updateProcessVariables(BatchConfig batchConfig) {
        // The variable step uses a single handler over all process variables.
        final ProcessVariableBatchHandler processVariableBatchHandler = new ProcessVariableBatchHandler(database, this::getProcess);
        // Settings such as batch size, skip-updates and filter must be applied before
        // processBatches runs.
        batchConfig.applyTo(processVariableBatchHandler);
        return processVariableBatchHandler.processBatches();
    }

    public OperationStatusCounts updateExpressionRecords(BatchConfig batchConfig) {
        final OperationStatusCounts counts = new OperationStatusCounts("fix expressions");
        for (Table table : Tables.ALL_TABLES) {
            // A new handler is made for each table, so each table is paged from offset 0. The
            // stable flag chooses the function mapping table.
            final ProcessExpressionBatchHandler processExpressionBatchHandler = new ProcessExpressionBatchHandler(database, this::getProcess, table, batchConfig.isStableFunctionMappings());
            batchConfig.applyTo(processExpressionBatchHandler);
            final OperationStatusCounts countsForTable = processExpressionBatchHandler.processBatches();
            // Counts for each table are added to the total and also logged on their own.
            counts.add(countsForTable);
            LOGGER.info("summary for {}: {}", table.getName(), countsForTable);
        }
        return counts;
    }

    public OperationStatusCounts updatePermissions(BatchConfig batchConfig) {
        final OperationStatusCounts counts = new OperationStatusCounts("fix permissions");
        // The insert handler runs through all its pages before the update handler starts, and both
        // add to the same total.
        final ProcessPermissionInsertBatchHandler processPermissionInsertBatchHandler = new ProcessPermissionInsertBatchHandler(database, this::getProcess);
        batchConfig.applyTo(processPermissionInsertBatchHandler);
        final OperationStatusCounts insertCounts = processPermissionInsertBatchHandler.processBatches();
        counts.add(insertCounts);
        LOGGER.info("summary for {}: {}", insertCounts.title, insertCounts);

        final ProcessPermissionUpdateBatchHandler processPermissionUpdateBatchHandler = new ProcessPermissionUpdateBatchHandler(database, this::getProcess);
        batchConfig.applyTo(processPermissionUpdateBatchHandler);
        final OperationStatusCounts updateCounts = processPermissionUpdateBatchHandler.processBatches();
        counts.add(updateCounts);
        LOGGER.info("summary for {}: {}", updateCounts.title, updateCounts);
        return counts;
    }
}
