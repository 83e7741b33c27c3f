/*
 * Pages through items of one kind, edits each one through subclass hooks and saves the changed
 * ones with one JDBC batch update per page, counting an OperationStatus for every item.
 * processBatches calls loadBatch with a growing offset and passes each page to updateBatchItems.
 * For each item, updateBatchItems finds its Process through the lookup function, checks the
 * process filter, calls editBatchItem, binds the edited result with prepareBatchItem and queues it
 * unless skipUpdates is set. After the commit, the filter records this step as complete for each
 * item's process. Subclasses supply the loading, SQL, labels, process IDs, editing and binding,
 * and may add before and finally hooks.
 */
package com.zaldetra.dwpc.processupgrader.process;

import com.zaldetra.dwpc.processupgrader.db.Database;
import com.zaldetra.dwpc.processupgrader.db.DbException;
import com.zaldetra.dwpc.processupgrader.process.tables.OperationResult;
import com.zaldetra.dwpc.processupgrader.reporting.OperationStatus;
import com.zaldetra.dwpc.processupgrader.reporting.OperationStatusCounts;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.List;
import java.util.Objects;
import java.util.function.Function;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class BatchHandler<O> {
    private static final Logger LOGGER = LoggerFactory.getLogger(BatchHandler.class);

    private final Database database;
    /**
     * Maps a process ID to its Process. A null result marks the process as unknown, and its item
     * is counted IGNORED.
     */
    private final Function<Integer, Process> processLookup;
    /**
     * When true, edited items are counted but never queued, so their status stays
     * DONE_PENDING_SAVE instead of DONE.
     */
    private boolean skipUpdates;
    /**
     * Used both as the offset step and as the end-of-data test in processBatches.
     */
    private int batchSize = 100;
    /**
     * Checked before each item is edited and told of completions after each commit.
     */
    private ProcessFilter processFilter = ProcessFilter.acceptAll();

    // region construction, accessors , and "settings"
    protected BatchHandler(Database database, Function<Integer, Process> processLookup) {
        Objects.requireNonNull(database, "'database' should not be null");
        Objects.requireNonNull(processLookup, "'processLookup' should not be null");
        this.database = database;
        this.processLookup = processLookup;
    }

    public void setSkipUpdates(boolean skipUpdates) {
        this.skipUpdates = skipUpdates;
    }

    public void setBatchSize(int batchSize) {
        if (batchSize <= 0) {
            throw new IllegalArgumentException("'batchSize' should not be <= 0: " + batchSize);
        }
        this.batchSize = batchSize;
    }

    public int getBatchSize() {
        return batchSize;
    }

    public void setProcessFilter(ProcessFilter processFilter) {
        Objects.requireNonNull(processFilter, "'processFilter' should not be null");
        this.processFilter = processFilter;
    }

    public ProcessFilter getProcessFilter() {
        return processFilter;
    }

    /**
     * The step name used as the filter key is the items label.
     */
    public String getStep() {
        return getItemsLabel();
    }

    public abstract String getItemsLabel();

    public abstract String getItemLabel();

    public abstract String getItemDescription(O batchItem);

    public Database getDatabase() {
        return database;
    }
    // endregion

    public abstract List<O> loadBatch(int offset);

    /**
     * With batchSize 100, the offsets are 0, 100, 200 and so on, and paging stops at the first
     * page with fewer than 100 items. An empty page gives empty counts and also stops the loop.
     * getUpdateSql is called again for each page.
     */
    public OperationStatusCounts processBatches() {
        final OperationStatusCounts counts = new OperationStatusCounts(getItemsLabel());
        int offset = 0;
        List<O> batchItems;
        do {
            // GET batch
            batchItems = loadBatch(offset);
            final OperationStatusCounts batchCounts = updateBatchItems(getUpdateSql(), batchItems);
            counts.add(batchCounts);
            // The offset grows by batchSize, not by the number of items returned, so loadBatch
            // must return at most batchSize rows starting at the offset for the end test to hold.
            offset += batchSize;
        } while (batchItems.size() >= batchSize);
        return counts;
    }

    public OperationStatusCounts updateBatchItems(String updateSql, List<O> batchItems) {
        final OperationStatusCounts counts = new OperationStatusCounts();
        if (batchItems.isEmpty()) {
            return counts;
        }
        LOGGER.trace("about to update {} {}", batchItems.size(), getItemsLabel());
        LOGGER.trace("  {}", updateSql);
        final long start = System.currentTimeMillis();
        // The connection is cached and shared. Only the statement is closed by try-with-resources,
        // so the finally block must restore auto-commit before the connection is reused.
        final Connection connection = database.getCachedConnection();
        try (PreparedStatement preparedStatement = connection.prepareStatement(updateSql)) {
            // Turning auto-commit off makes the hooks, executeBatch and commit one transaction, so
            // a failure rolls back the whole page.
            connection.setAutoCommit(false);
            {
                // Runs once per page, on the same connection and inside the same transaction.
                beforeUpdateBatchItems(connection);
                {
                    // turn results into update statements
                    for (O batchItem : batchItems) {
                        beforeUpdateBatchItem(connection, batchItem);
                        // Edit failures do not reach the catch below. They are turned into FAILED
                        // per item, so one bad item does not abort the page.
                        final OperationStatus itemStatus = updateBatchItem(preparedStatement, batchItem);
                        counts.add(itemStatus);
                    }
                    // EXECUTE batch

                    preparedStatement.executeBatch();
                }
                connection.commit();
                // Runs only after a successful commit, and for every item of the page whatever its
                // status. Items whose process is unknown are passed over in recordCompletion.
                for (O batchItem : batchItems) {
                    // record completion of the item's process with the process filter
                    recordCompletion(batchItem);
                }
            }
        } catch (SQLException e) {
            try {
                // A failure during rollback is logged and dropped, so the original SQLException is
                // the one wrapped and thrown.
                connection.rollback();
            } catch (SQLException ex) {
                LOGGER.warn("ignoring error on rollback", ex);
            }
            throw new DbException("while running `" + updateSql + "`", e);
        } finally {
            {
                try {
                    connection.setAutoCommit(true);
                } catch (SQLException e) {
                    LOGGER.warn("ignoring error while resetting auto-commit", e);
                }
                // Runs after both success and failure, after auto-commit has been reset.
                onFinallyUpdateBatchItems();
                LOGGER.debug("handled {} {} in {} ms", batchItems.size(), getItemsLabel(),
                        (System.currentTimeMillis() - start));
            }
        }
        return counts;
    }

    protected void beforeUpdateBatchItems(Connection connection) throws SQLException {
    }

    protected void beforeUpdateBatchItem(Connection connection, O batchItem) throws SQLException {

    }

    protected void onFinallyUpdateBatchItems() {
    }

    /**
     * Only DONE_PENDING_SAVE items are queued with addBatch, and they become DONE at that point.
     * Every other status is returned unchanged.
     */
    private OperationStatus updateBatchItem(PreparedStatement preparedStatement, O batchItem) throws SQLException {
        OperationStatus itemStatus = editAndPrepareBatchItemCatchException(preparedStatement, batchItem);
        if (itemStatus == OperationStatus.DONE_PENDING_SAVE) {
            if (skipUpdates) {
                LOGGER.trace("not saving changes to {} '{}' as specified in the configuration", getItemLabel(), getItemDescription(batchItem));
            } else {
                final long start = System.currentTimeMillis();
                preparedStatement.addBatch();
                LOGGER.trace("executed update statement in {} ms", (System.currentTimeMillis() - start));
                itemStatus = OperationStatus.DONE;
            }
        }
        return itemStatus;
    }

    private void recordCompletion(O batchItem) {
        final Integer processId = getProcessId(batchItem);
        final Process process = processLookup.apply(processId);
        if (process != null) {
            getProcessFilter().recordCompletion(process.getName(), getStep());
        }
    }

    /**
     * Any exception from the filter, the edit or the binding is logged and counted as FAILED. This
     * includes the DbException that wraps a binding SQLException.
     */
    private OperationStatus editAndPrepareBatchItemCatchException(PreparedStatement preparedStatement, O batchItem) {
        final Integer processId = getProcessId(batchItem);
        final Process process = processLookup.apply(processId);
        if (process == null) {
            LOGGER.warn("no known process for process ID {}", processId);
            return OperationStatus.IGNORED;
        }
        final OperationStatus preparerStatus;
        try {
            preparerStatus = editAndPrepareBatchItem(process, preparedStatement, batchItem);
        } catch (Exception e) {
            LOGGER.error("while updating {} '{}' of process '{}'", getItemsLabel(), getItemDescription(batchItem), process.getName(), e);
            return OperationStatus.FAILED;
        }
        return preparerStatus;
    }

    /**
     * A process the filter rejects for this step is IGNORED and never edited. Only a
     * DONE_PENDING_SAVE edit is bound, using the edited result and not the original item.
     */
    private OperationStatus editAndPrepareBatchItem(Process process, PreparedStatement preparedStatement, O batchItem) {
        if (!getProcessFilter().accept(process.getName(), getStep())) {
            LOGGER.trace("  skipping process '{}' item based on process filter", process.getName());
            return OperationStatus.IGNORED;
        }

        final OperationResult<O> editResult = editBatchItem(process, batchItem);
        final OperationStatus operationStatus;
        if (editResult.getStatus() == OperationStatus.DONE_PENDING_SAVE) {
            try {
                prepareBatchItem(preparedStatement, editResult.getResult());
                operationStatus = OperationStatus.DONE_PENDING_SAVE;
            } catch (SQLException e) {
                throw new DbException("while preparing statement", e);
            }
        } else {
            operationStatus = editResult.getStatus();
        }
        return operationStatus;
    }

    /**
     * One parameterized statement per page. prepareBatchItem binds its parameters for each queued
     * item.
     */
    public abstract String getUpdateSql();

    public abstract Integer getProcessId(O batchItem);

    /**
     * Returns a status together with the edited item. Only DONE_PENDING_SAVE leads to binding and
     * saving.
     */
    public abstract OperationResult<O> editBatchItem(Process process, O batchItem);

    public abstract void prepareBatchItem(PreparedStatement preparedStatement, O batchItem) throws SQLException;
}
