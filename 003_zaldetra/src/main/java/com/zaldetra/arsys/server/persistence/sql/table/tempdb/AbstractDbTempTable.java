package com.zaldetra.arsys.server.persistence.sql.table.tempdb;

import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.value.Value;
import com.zaldetra.arsys.server.persistence.dao.entry.convertor.MainDataTableSQLConvertor;
import com.zaldetra.arsys.server.persistence.entry.SQLHelper;
import com.zaldetra.arsys.server.persistence.sql.Column;
import com.zaldetra.arsys.server.persistence.sql.CreateIndexSqlBuilder;
import com.zaldetra.arsys.server.persistence.sql.CreateTableSqlBuilder;
import com.zaldetra.arsys.server.persistence.sql.DeleteSqlBuilder;
import com.zaldetra.arsys.server.persistence.sql.DropTableSqlBuilder;
import com.zaldetra.arsys.server.persistence.sql.Index;
import com.zaldetra.arsys.server.persistence.sql.ModifyTableSqlBuilder;
import com.zaldetra.arsys.server.persistence.sql.TableExistsSqlBuilder;
import com.zaldetra.arsys.server.persistence.sql.TruncateSqlBuilder;
import com.zaldetra.arsys.server.persistence.sql.UpsertSqlBuilder;
import com.zaldetra.arsys.server.persistence.sql.criteria.Criteria;
import com.zaldetra.arsys.server.persistence.sql.table.Table;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/**
 * Base class for the database specific tempdb tables. This class defines common method to create, clear, delete, drop,
 * etc. tables and indexes of tempdb database.
 */
public abstract class AbstractDbTempTable extends Table {

    /**
     * Every statement built in this class targets the table by this name, so it must be the real
     * temp table name.
     */
    public AbstractDbTempTable(String pseudoTableName) {
        super.setName(pseudoTableName);
    }

    /**
     * This method checks whether temp table exists or not. It executes a pre-defined query for the table and returns
     * false if the query returns no rows or fails.
     *
     * @param sqlHelper sqlHelper object
     */
    public boolean exists(SQLHelper sqlHelper) {
        TableExistsSqlBuilder tableExistsSqlBuilder = sqlHelper.getSqlBuilderFactory().getTableExistsSqlBuilder();
        tableExistsSqlBuilder.setTable(name);
        String sql = tableExistsSqlBuilder.generateSQL(sqlHelper);

        try {
            // Only one row is requested because only existence matters. Any Throwable gives false,
            // so a missing table and a failing query look the same.
            List<HashMap<String, Value>> l = sqlHelper.getListResults(sql, 1, null);
            return l.size() > 0;
        } catch (Throwable e) {
            return false;
        }
    }

    /**
     * modify the length of the column in the temp table. Failures are ignored.
     *
     * @param sqlHelper
     * @param column
     */
    public void modifyColumnLength(SQLHelper sqlHelper, Column column) {
        ModifyTableSqlBuilder modifyTableSqlBuilder = sqlHelper.getSqlBuilderFactory().getModifyTableSqlBuilder();
        modifyTableSqlBuilder.setTable(getName());
        modifyTableSqlBuilder.setColumn(column);
        modifyTableSqlBuilder.setAction(ModifyTableSqlBuilder.ColumnAction.Modify_Length);
        // The builder may emit several statements for one column change, so they run as a single
        // DDL list.
        List<String> sqls = modifyTableSqlBuilder.generateSQL(sqlHelper);

        try {
            // Failures are swallowed, so the caller cannot tell whether the length was actually
            // changed.
            sqlHelper.executeDDLStatementList(sqls);
        } catch (Throwable e) {
            //TODO: catch particular exception here.
        }
    }

    /**
     * This method creates new temp table in temp db database. It executes the create table query together with the
     * create index query for the default index of the temp table.
     *
     * @param createTableSqlBuilder : Object of create table SQL.
     * @throws ARException If create table statement is not executed successfully.
     */
    public void create(CreateTableSqlBuilder createTableSqlBuilder, SQLHelper sqlHelper) throws ARException {
        // The table must be set on the builder before generateSQL reads it.
        createTableSqlBuilder.setTable(this);

        List<String> createTableSQLs = new ArrayList<String>();
        // The table statement goes first and the index statements after it, since the index needs
        // the table to exist.
        createTableSQLs.add(createTableSqlBuilder.generateSQL(sqlHelper));

        // create index on temp tables as well.
        createTableSQLs.addAll(buildCreateIndexSQL(sqlHelper, this));

        // Unlike clear, delete and drop, a failure here reaches the caller as ARException.
        sqlHelper.executeDDLStatementList(createTableSQLs);
    }

    /**
     * This method truncates table from temp db database.
     */
    public void clear(SQLHelper sqlHelper) {
        TruncateSqlBuilder truncateSqlBuilder = sqlHelper.getSqlBuilderFactory().getTruncateSqlBuilder();
        truncateSqlBuilder.setTable(getName());
        String sql = truncateSqlBuilder.generateSQL(sqlHelper);
        try {
            sqlHelper.executeSQL(sql);
        } catch (Throwable e) {
            // Truncate failures are suppressed, e.g. when the table does not exist.
        }
    }

    /**
     * This method creates delete query as a SQL builder and executes it against the temp table.
     *
     * @param sqlHelper
     * @param criteria
     */
    public void delete(SQLHelper sqlHelper, Criteria criteria) {
        DeleteSqlBuilder deleteSqlBuilder = sqlHelper.getSqlBuilderFactory().getDeleteSqlBuilder();
        deleteSqlBuilder.setCriteria(criteria);
        deleteSqlBuilder.setTable(getName());

        try {
            // The single builder is wrapped in a list for the batch call. Failures are swallowed,
            // so a delete that removed nothing is not reported.
            sqlHelper.executeDeleteBatchSQL(null, Collections.singletonList(deleteSqlBuilder), false);
        } catch (Throwable e) {
        }
    }

    /**
     * This method inserts the records of the builder into the temp table, if there are any.
     *
     * @param upsertSqlBuilder
     */
    public void insert(UpsertSqlBuilder upsertSqlBuilder, SQLHelper sqlHelper) throws ARException {
        // Check upsertSqlBuilder object for null and for empty content.
        if ((upsertSqlBuilder != null) && (upsertSqlBuilder.getEntriesCounter() > 0)) {
            // The table is bound only when there are rows. A null builder or one with zero entries
            // does nothing.
            upsertSqlBuilder.setTable(this);
            sqlHelper.executePreparedBatchUpsert(upsertSqlBuilder);
        }
    }

    /**
     * This method drops temp table and this drop doesn't check whether temp table exists or not.
     */
    public void drop(SQLHelper sqlHelper) {
        DropTableSqlBuilder dropTableSqlBuilder = sqlHelper.getSqlBuilderFactory().getDropTableSqlBuilder();
        dropTableSqlBuilder.setTable(name);
        String sql = dropTableSqlBuilder.generateSQL(sqlHelper);
        try {
            // Any failure, including a missing table, is swallowed, so drop can be called without
            // an existence check.
            sqlHelper.executeSQL(sql);
        } catch (Throwable t) {
        }
    }

    /**
     * This method builds Create index SQL query. It appends prefix to name of index and sets this with the main table.
     *
     * @param sqlHelper SQL helper
     * @param table
     * @return create index SQL
     */
    public static List<String> buildCreateIndexSQL(SQLHelper sqlHelper, Table table) {
        CreateIndexSqlBuilder createIndexSqlBuilder = sqlHelper.getSqlBuilderFactory().getCreateIndexSqlBuilder();

        // Get default index name.
        String indexName = new StringBuilder("defaultIndex_")
                .append(table.getName()).toString();

        // Create new Index object with the default name.
        Index index = new Index(indexName, table);
        index.setCluster(true);
        // always create the cluster index on the UNIQUEROWID.
        Column column = MainDataTableSQLConvertor.convertToFieldColumn(table, 0);
        column.setName("UNIQUEROWID");
        index.addColumn(column);

        createIndexSqlBuilder.setIndex(index);
        // This can return more than one statement. create runs all of them after the table
        // statement.
        return createIndexSqlBuilder.generateSQLList(sqlHelper);
    }
}
