/*
 * Re-encodes existing form data into row-level-security term-vector columns, one form (schema) per
 * pending migration status record. call() loads the pending records, submits one RLSWorkerTask per
 * record to a pool of five threads, and blocks on their futures. Each worker reads its form's main
 * table in pages of at most CHUNKSIZE rows, ordered by request id. It turns each non-blank value
 * of the listed fields into a batched UPDATE of the matching CTV column, then writes the batch
 * together with the record's progress, so a later run resumes after the last committed id. All
 * workers share the admin CallContext created in call(), plus the outer sqlHelper, rlsDAOManager
 * and configurator.
 */
package com.zaldetra.arsys.server.domain.runtime.init.rls;

import com.zaldetra.arsys.common.utils.NamedThreadFactory;
import com.zaldetra.arsys.common.utils.logger.PlatformLogFactory;
import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.field.CoreField;
import com.zaldetra.arsys.domain.value.impl.ValueImpl;
import com.zaldetra.arsys.server.domain.configuration.Configurator;
import com.zaldetra.arsys.server.domain.configuration.data.DBConfiguration;
import com.zaldetra.arsys.server.domain.service.impl.AccessControlServiceImpl;
import com.zaldetra.arsys.server.internal.InternalUsers;
import com.zaldetra.arsys.server.persistence.dao.entry.convertor.MainDataTableSQLConvertor;
import com.zaldetra.arsys.server.persistence.dao.rls.RLSMigrationStatusDAOManager;
import com.zaldetra.arsys.server.persistence.entry.SQLHelper;
import com.zaldetra.arsys.server.persistence.sql.Column;
import com.zaldetra.arsys.server.persistence.sql.Order;
import com.zaldetra.arsys.server.persistence.sql.SelectSqlBuilder;
import com.zaldetra.arsys.server.persistence.sql.UpdateSqlBuilder;
import com.zaldetra.arsys.server.persistence.sql.UpsertSqlBuilder;
import com.zaldetra.arsys.server.persistence.sql.criteria.BinaryLogicalCriteria;
import com.zaldetra.arsys.server.persistence.sql.criteria.Criteria;
import com.zaldetra.arsys.server.persistence.sql.criteria.RelationalCriteria;
import com.zaldetra.arsys.server.persistence.sql.criteria.operand.ColumnOperand;
import com.zaldetra.arsys.server.persistence.sql.criteria.operand.DateOperand;
import com.zaldetra.arsys.server.persistence.sql.criteria.operand.Operand;
import com.zaldetra.arsys.server.persistence.sql.criteria.operand.QuestionMarkOperand;
import com.zaldetra.arsys.server.persistence.sql.criteria.operand.StringOperand;
import com.zaldetra.arsys.server.persistence.sql.table.Table;
import com.zaldetra.arsys.server.thread.ThreadLocalStorage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.springframework.jdbc.support.rowset.SqlRowSet;
import org.springframework.jdbc.support.rowset.SqlRowSetMetaData;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

/**
 * Callable whose result is null when nothing is pending, false when loading the pending records
 * fails, and true once doMigration has returned.
 */
public class RLSTenantMigration implements Callable<Boolean> {

    /**
     * Used by the inner worker tasks to build and run SQL, so one instance serves every worker
     * thread.
     */
    private SQLHelper sqlHelper;
    /**
     * Reads the pending status records and writes each record's progress and final status.
     */
    private RLSMigrationStatusDAOManager rlsDAOManager;
    private Configurator configurator;

    private static final Logger LOGGER = PlatformLogFactory
            .getCommonLogger(RLSTenantMigration.class);
    /**
     * Rows fetched per page; the batch ranges in the log messages are also counted in steps of
     * this size.
     */
    private static final int CHUNKSIZE = 1000;
    /**
     * At most five forms are migrated at once; further tasks wait in the pool's queue.
     */
    private static final int THREAD_POOL_SIZE = 5;

    public RLSTenantMigration(SQLHelper sqlHelper, RLSMigrationStatusDAOManager rlsDAOManager,
                              Configurator configurator) {

        this.sqlHelper = sqlHelper;
        this.rlsDAOManager = rlsDAOManager;
        this.configurator = configurator;
    }

    @Override
    public Boolean call() {

        // The internal admin context is created once and passed to every worker, and it is also
        // bound to the calling thread for the DAO read below.
        final CallContext callContext = AccessControlServiceImpl
                .createInternalAdminUser(InternalUsers.ARSERVER);
        ThreadLocalStorage.initialize(callContext);

        try {
            List<RLSMigrationStatus> migrationEntries = getPendingRecords();
            // A null or empty list returns null, so callers see three outcomes rather than two.
            if (!CollectionUtils.isNotEmpty(migrationEntries)) {
                return null;
            }
            LOGGER.info("Started RLS migration");
            doMigration(callContext, migrationEntries);
            return true;
        } catch (ARException ex) {
            LOGGER.error("Error while performing migration}", ex);
            return false;
        } finally {
            // Runs on every exit path, including the early null return, so the calling thread does
            // not keep the admin context.
            ThreadLocalStorage.cleanUp();
        }
    }

    /**
     * Each status record gets its own task, and the futures are keyed by schema id. If two records
     * share a schema id, the later future replaces the earlier one in the map, and only the later
     * one is waited on.
     */
    private boolean doMigration(CallContext callContext, List<RLSMigrationStatus> migrationEntries) {

        ExecutorService executorService = Executors
                .newFixedThreadPool(THREAD_POOL_SIZE, new NamedThreadFactory("rls-worker-thread"));
        Map<Integer, Future<Boolean>> results = new HashMap<>();

        try {
            for (RLSMigrationStatus rlsMigrationEntry : migrationEntries) {
                RLSWorkerTask rlsWorkerTask = new RLSWorkerTask(callContext, rlsMigrationEntry);
                results.put(rlsMigrationEntry.getSchemaId(), executorService.submit(rlsWorkerTask));
            }

            // Waiting happens before shutdown; shutdown in the finally block refuses new tasks but
            // lets queued and running ones finish.
            return waitForRLSMigration(results);
        } finally {
            executorService.shutdown();
        }
    }

    // TODO: Check if blocking code here is okay
    private boolean waitForRLSMigration(Map<Integer, Future<Boolean>> results) {
        // Walks the futures in HashMap key order and returns false at the first worker that
        // reports false or throws, without waiting for the rest. Those workers keep running,
        // because shutdown does not cancel them.
        for (Integer schemaId : results.keySet()) {
            Future<Boolean> future = results.get(schemaId);
            try {
                // Blocks until this worker ends; an unchecked exception from the worker arrives
                // here wrapped in ExecutionException.
                if (!future.get()) {
                    return false;
                }
            } catch (InterruptedException | ExecutionException e) {
                LOGGER.error("Error getting migration results for schemaId {}", schemaId, e);
                return false;
            }
        }

        return true;
    }

    @Transactional(readOnly = true, rollbackFor = ARException.class)
    private List<RLSMigrationStatus> getPendingRecords() throws ARException {
        // Each returned record carries a schema id, field ids, a processing start time and any
        // stored progress, which the workers resume from.
        List<RLSMigrationStatus> migrationEntries = rlsDAOManager.getAllPendingRecords();
        return migrationEntries;
    }

    /**
     * One task per status record; it mutates only its own record and uses the outer class's
     * helpers, so tasks for different forms can run in parallel.
     */
    class RLSWorkerTask implements Callable<Boolean> {

        private CallContext callContext;
        private RLSMigrationStatus rlsMigrationEntry;
        /**
         * Shared placeholder for both WHERE conditions; the real values are bound in order through
         * addWhereClauseValue.
         */
        private QuestionMarkOperand questionMarkOperand = new QuestionMarkOperand();

        public RLSWorkerTask(CallContext callContext, RLSMigrationStatus rlsMigrationEntry) {
            this.callContext = callContext;
            this.rlsMigrationEntry = rlsMigrationEntry;
        }

        @Override
        public Boolean call() {
            try {
                LOGGER.info("Starting RLS migration for schemaId {}", rlsMigrationEntry.getSchemaId());
                return migrateFormData();
            } catch (ARException e) {
                return false;
            }
        }

        /**
         * Pages through the form's rows until a page comes back empty, committing each page before
         * fetching the next. It then marks the record COMPLETED and returns true, including when
         * the field set is empty or the PostgreSQL table is missing.
         */
        private boolean migrateFormData() throws ARException {

            // Used only to label batches in logs and restarts at 0 on every run, unlike
            // rowsProcessed.
            int count = 0;
            // Continues from the stored count, so on a resumed run the totals include earlier
            // runs.
            int rowsProcessed = rlsMigrationEntry.getRowsProcessed();
            boolean hasRecords = true;
            // Holds the request id of the last row read; the next page's select starts after it.
            String entryId = null;
            // The progress of the last batch that was committed, which a failure records.
            int committedRows = rowsProcessed;
            String committedId = rlsMigrationEntry.getLastProcessedId();
            int formId = rlsMigrationEntry.getSchemaId();
            Set<Integer> fieldIds = rlsMigrationEntry.getFieldIds();

            // With no fields to migrate, the loop is skipped and the record goes straight to
            // COMPLETED.
            if (!fieldIds.isEmpty()) {

                Table currentSchemaTable = MainDataTableSQLConvertor.convertToTable(formId);

                try {
                    while (hasRecords) {
                        UpdateSqlBuilder updateSqlBuilder = null;
                        List<UpsertSqlBuilder> updateSqlBuilders = new ArrayList<>();

                        SelectSqlBuilder selectSqlBuilder = sqlHelper.getSqlBuilderFactory()
                                .getSelectSqlBuilder();
                        // Rebuilt on every pass, because the select reads lastProcessedId from the
                        // entry, which is advanced after each committed page; this keyset paging
                        // moves forward without an offset.
                        createSelectQueryForTTable(selectSqlBuilder, rlsMigrationEntry);

                        String sql = selectSqlBuilder.generateSQL(sqlHelper);
                        LOGGER.info("SQL query to fetch batch for rls migration: {}", sql);
                        SqlRowSet rowSet = sqlHelper.queryForRowSet(sql);
                        LOGGER.info("Batch {} to {} received for rls migration", count, count + CHUNKSIZE);

                        SqlRowSetMetaData rowSetMetaData = rowSet.getMetaData();
                        String[] columnNames = rowSetMetaData.getColumnNames();
                        // Jumping to the last row makes getRow() return the page size; 0 means an
                        // empty page and ends the loop. beforeFirst then rewinds for iteration.
                        rowSet.last();

                        if (rowSet.getRow() <= 0) {
                            hasRecords = false;
                            break;
                        }

                        rowSet.beforeFirst();
                        while (rowSet.next()) {

                            Map<String, String> dynamicFieldValues = new HashMap<>();
                            // The request id column name is "C" followed by the core field id, so
                            // a field id of 7 would give "C7"; the case-insensitive match
                            // tolerates databases that return column names in a different case.
                            String entryIdColumnName = new StringBuilder("C")
                                    .append(CoreField.REQUEST_ID.id()).toString();

                            // Every selected column other than the request id is a field to
                            // migrate, keyed by its column name.
                            for (int i = 0; i < columnNames.length; i++) {
                                if (columnNames[i].equalsIgnoreCase(entryIdColumnName)) {
                                    entryId = rowSet.getString(columnNames[i]);
                                } else {
                                    dynamicFieldValues
                                            .put(columnNames[i], rowSet.getString(columnNames[i]));
                                }
                            }

                            for (Map.Entry<String, String> dynamicValue : dynamicFieldValues
                                    .entrySet()) {
                                // Null or blank values produce no update, but the row still counts
                                // as processed.
                                if (StringUtils.isNotBlank(dynamicValue.getValue())) {
                                    String encodedRLSValue = sqlHelper
                                            .generateRLSEncodedValue(dynamicValue.getValue());
                                    // The column name minus its first character is parsed as the
                                    // field id, so "C7" targets the CTV column of field 7.
                                    Column ctvColumn = MainDataTableSQLConvertor
                                            .convertToCTVFieldColumn(formId, Integer
                                                    .parseInt(dynamicValue.getKey().substring(1)));
                                    Operand operand = sqlHelper.getSqlBuilderFactory()
                                            .getOperandFactory()
                                            .getTermVectorOperand(new ValueImpl(encodedRLSValue));

                                    // A fresh builder per non-blank value yields one batched
                                    // UPDATE per (row, field) pair.
                                    updateSqlBuilder = sqlHelper.getSqlBuilderFactory()
                                            .getUpdateSqlBuilder();
                                    updateSqlBuilder.setTable(currentSchemaTable);
                                    updateSqlBuilder.addValue(ctvColumn, operand);
                                    updateSqlBuilder
                                            .setValue(ctvColumn.getFullName(), new StringOperand(
                                                    (String) operand.getValue()));
                                    // The UPDATE matches on both the request id and the value just
                                    // read, so a row whose value changed since the read is left
                                    // unchanged.
                                    buildCriteriaForUpdate(updateSqlBuilder, formId, entryId,
                                            dynamicValue.getKey(), dynamicValue.getValue());
                                    updateSqlBuilder.addBatch();
                                    updateSqlBuilders.add(updateSqlBuilder);
                                }
                            }
                            // Counts rows, not updated fields.
                            rowsProcessed++;
                        }

                        // Progress is set on the entry before the write, so the status row stored
                        // with the batch names the last id of this page.
                        rlsMigrationEntry.setRowsProcessed(rowsProcessed);
                        rlsMigrationEntry.setLastProcessedId(entryId);
                        rlsMigrationEntry.setStatus(MigrationStatus.IN_PROGRESS.getValue());
                        LOGGER.info("Updating batch for rls migration");
                        updateBatchInNewTransaction(callContext, updateSqlBuilders, rlsMigrationEntry);
                        // The committed markers advance only after the write returns; a later
                        // failure records this point, not the uncommitted rows read after it.
                        committedRows = rowsProcessed;
                        committedId = entryId;
                        LOGGER.info("Batch {} to {} successfully updated for rls migration", count,
                                count + CHUNKSIZE);

                        count = count + CHUNKSIZE;
                    }

                } catch (Exception ex) {
                    // On PostgreSQL, a missing form table is swallowed, and the method falls
                    // through to COMPLETED. Any other PostgreSQL error resets the entry to the
                    // last committed progress, stores FAILED and rethrows. Other database types
                    // rethrow without storing a status.
                    String dbType = getDBType(callContext);
                    if (dbType.equals(SQLHelper.DatabaseType.PostgreSQL.name())) {
                        // For form 42 this builds: relation "t42" does not exist.
                        String errorMessage = new StringBuilder("relation \"t").append(formId)
                                .append("\" does not exist").toString();
                        if (ex.getMessage() != null && ex.getMessage().contains(errorMessage)) {
                            // The form's table is missing, so there is nothing to migrate
                        } else {
                            LOGGER.error("Error while updating batch for schema T{}", formId);
                            rlsMigrationEntry.setRowsProcessed(committedRows);
                            rlsMigrationEntry.setLastProcessedId(committedId);
                            rlsMigrationEntry.setStatus(MigrationStatus.FAILED.getValue());
                            updateMigrationStatus(callContext, rlsMigrationEntry);
                            throw ex;
                        }
                    } else {
                        throw ex;
                    }
                }
            }

            // On the empty-page exit, entryId still holds the last id of the previous page. If the
            // first page was already empty, entryId is null and null is stored.
            rlsMigrationEntry.setRowsProcessed(rowsProcessed);
            rlsMigrationEntry.setLastProcessedId(entryId);
            rlsMigrationEntry.setStatus(MigrationStatus.COMPLETED.getValue());
            updateMigrationStatus(callContext, rlsMigrationEntry);

            LOGGER.info("Completed rls migration for schemaId {} of tenantId {}", rlsMigrationEntry.getSchemaId());

            return true;
        }

        private String getDBType(CallContext context) {
            // PostgreSQL is the fallback when the configuration lookup throws, so the
            // missing-table check still runs in that case.
            String dbType = SQLHelper.DatabaseType.PostgreSQL.name();
            try {
                DBConfiguration dbConfiguration = configurator
                        .getConfiguration(DBConfiguration.class);
                dbType = dbConfiguration.getDbType();
            } catch (ARException e) {
                LOGGER.warn("Error getting DB Configuration");
            }

            return dbType;
        }

        /**
         * Runs the page's updates and then the status write, in that order, under a transaction
         * annotated to be new and separate from any caller's.
         */
        @Transactional(readOnly = false, rollbackFor = ARException.class, propagation = Propagation.REQUIRES_NEW)
        private void updateBatchInNewTransaction(CallContext callContext,
                                                 List<UpsertSqlBuilder> updateSqlBuilders, RLSMigrationStatus rlsMigrationEntry) throws ARException {

            sqlHelper.executeUpsertBatchSQL(updateSqlBuilders, null, null, null);
            updateMigrationStatus(callContext, rlsMigrationEntry);
        }

        @Transactional(readOnly = false, rollbackFor = ARException.class)
        private void updateMigrationStatus(CallContext callContext,
                                           RLSMigrationStatus rlsMigrationEntry) throws ARException {
            rlsDAOManager.update(rlsMigrationEntry);
        }

        /**
         * Builds "request id = ? AND field = ?" and binds entryId and then the field value; the
         * binding order must match the order of the placeholders in the criteria.
         */
        private void buildCriteriaForUpdate(UpdateSqlBuilder updateSqlBuilder, int formId,
                                            String entryId, String dynamicFieldId, String dynamicFieldvalue) {

            Operand entryIdColumnOperand = new ColumnOperand(MainDataTableSQLConvertor
                    .convertToFieldColumn(formId, CoreField.REQUEST_ID.id()));
            Operand entryIdValueOperand = new StringOperand(entryId);
            Criteria entryIdCriteria = new RelationalCriteria(
                    RelationalCriteria.RelationalOperator.EQUAL, entryIdColumnOperand,
                    questionMarkOperand);
            updateSqlBuilder.addWhereClauseValue(entryIdValueOperand);

            // dynamicFieldId is a column name such as "C7", so the field id is parsed after
            // dropping the first character, as in migrateFormData.
            Operand dynamicFieldOperand = new ColumnOperand(MainDataTableSQLConvertor
                    .convertToFieldColumn(formId, Integer.parseInt(dynamicFieldId.substring(1))));
            Operand dynamicFieldValueOperand = new StringOperand(dynamicFieldvalue);
            Criteria dynamicFieldCriteria = new RelationalCriteria(
                    RelationalCriteria.RelationalOperator.EQUAL, dynamicFieldOperand,
                    questionMarkOperand);
            updateSqlBuilder.addWhereClauseValue(dynamicFieldValueOperand);

            Criteria combinedCriteria = new BinaryLogicalCriteria(entryIdCriteria,
                    dynamicFieldCriteria, BinaryLogicalCriteria.BinaryLogicalOperator.AND);
            updateSqlBuilder.setCriteria(combinedCriteria);
        }

        /**
         * Selects the request id plus every listed field column, ordered by request id ascending.
         */
        private void createSelectQueryForTTable(SelectSqlBuilder selectSqlBuilder,
                                                RLSMigrationStatus rlsMigrationEntry) {

            Table currentSchemaTable = MainDataTableSQLConvertor
                    .convertToTable(rlsMigrationEntry.getSchemaId());
            selectSqlBuilder.addFromTable(currentSchemaTable);

            List<Column> columns = new ArrayList<>();
            Column requestIdCol = MainDataTableSQLConvertor
                    .convertToFieldColumn(currentSchemaTable, CoreField.REQUEST_ID.id());
            columns.add(requestIdCol);
            Set<Integer> fieldIds = rlsMigrationEntry.getFieldIds();
            for (Integer fieldId : fieldIds) {
                Column column = MainDataTableSQLConvertor
                        .convertToFieldColumn(currentSchemaTable, fieldId);
                columns.add(column);
            }
            selectSqlBuilder.addColumns(columns);

            Order order = new Order(requestIdCol, Order.OrderType.ASCENDING);
            selectSqlBuilder.addOrder(order);

            Column modifiedDateCol = MainDataTableSQLConvertor
                    .convertToFieldColumn(currentSchemaTable, CoreField.MODIFIED_DATE.id());
            // Only rows last modified before the record's processing start time are read.
            Criteria criteria = new RelationalCriteria(RelationalCriteria.RelationalOperator.SMALLER,
                    new ColumnOperand(modifiedDateCol),
                    new DateOperand(rlsMigrationEntry.getProcessingStartTime()));
            String lastProcessedId = rlsMigrationEntry.getLastProcessedId();

            // A blank lastProcessedId means the first page; otherwise only ids greater than it are
            // read. That comparison is on the string values, matching the ascending order used
            // above.
            if (StringUtils.isNotBlank(lastProcessedId)) {
                Criteria entryIdCriteria = new RelationalCriteria(
                        RelationalCriteria.RelationalOperator.GREATER, new ColumnOperand(requestIdCol),
                        new StringOperand(lastProcessedId));
                criteria = new BinaryLogicalCriteria(criteria, entryIdCriteria, BinaryLogicalCriteria.BinaryLogicalOperator.AND);
            }
            selectSqlBuilder.setCriteria(criteria);
            // Caps each page at CHUNKSIZE rows; the arguments are the same on every page, since
            // progress comes from the lastProcessedId criterion.
            selectSqlBuilder.setLimit(0, CHUNKSIZE);
        }

    }

    /**
     * Status labels written to the migration status records through getValue().
     */
    public enum MigrationStatus {

        NOT_STARTED("Not Started"), IN_PROGRESS("In Progress"), COMPLETED("Completed"), FAILED(
                "Failed");

        private String value;

        MigrationStatus(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }

    }
}
