/*
 * Loads caller-supplied rows into a temporary table, exposes that table inside a select, and
 * queues its removal afterwards. generatePreSelectSQL must run before the select. It calls the
 * inherited createTempTable and executes a batch insert itself instead of returning SQL.
 * generateSQL then renders the table name with any ON condition that a parent join pushed into the
 * context. generatePostSelectSQL appends a DROP statement for the caller to run.
 */
package com.zaldetra.arsys.server.persistence.sql.table.dynamic;

import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.server.persistence.entry.SQLHelper;
import com.zaldetra.arsys.server.persistence.sql.Column;
import com.zaldetra.arsys.server.persistence.sql.DropTableSqlBuilder;
import com.zaldetra.arsys.server.persistence.sql.InsertSqlBuilder;
import com.zaldetra.arsys.server.persistence.sql.SelectSqlBuilder;
import com.zaldetra.arsys.server.persistence.sql.SqlBuilderContext;
import com.zaldetra.arsys.server.persistence.sql.SqlBuilderFactory;
import com.zaldetra.arsys.server.persistence.sql.criteria.Criteria;
import com.zaldetra.arsys.server.persistence.sql.criteria.operand.Operand;

import java.util.List;
import java.util.Map;

public class TempTableWithData extends DynamicTable {
    /**
     * One map per row to insert. Each map is looked up with the column objects from the column
     * list, so its keys must match those columns.
     */
    private final List<Map<Column, Operand>> columnValueMapList;

    private static final String dynamicTableNamePostfix = "TD";

    public TempTableWithData(String pseudoTableName, SelectSqlBuilder selectSqlBuilder, List<Column> columnList, List<Map<Column, Operand>> columnValueMapList) {
        // The physical name is the pseudo name plus "TD", so "X" becomes "XTD".
        super(pseudoTableName + dynamicTableNamePostfix, selectSqlBuilder);

        super.addColumns(columnList);
        this.columnValueMapList = columnValueMapList;
    }

    @Override
    public String generatePreSelectSQL(SqlBuilderContext context) throws ARException {
        final SQLHelper sqlHelper = context.getSqlHelper();
        final SqlBuilderFactory factory = sqlHelper.getSqlBuilderFactory();

        createTempTable(sqlHelper);

        InsertSqlBuilder insertBuilder = factory.getInsertSqlBuilder();
        insertBuilder.setTable(this);

        List<Column> columnList = getColumns();
        for(Column col : columnList) {
            insertBuilder.addColumn(col);
        }

        // Each map yields one batch row, with values in column-list order. A column missing from a
        // map is looked up as null and passed on as null. An empty list adds no rows, but the
        // batch is still executed.
        for(Map<Column, Operand> colValMap : columnValueMapList) {
            for(Column col : columnList) {
                Operand val = colValMap.get(col);

                insertBuilder.setValue(col.getName(), val);
            }

            insertBuilder.addBatch();
        }

        sqlHelper.executePreparedBatchUpsert(insertBuilder);

        // Null means there is no SQL left for the caller, since the insert was already executed
        // here.
        return null;
    }

    @Override
    public String generateSQL (SqlBuilderContext context) {
        final StringBuilder builder = new StringBuilder();

        builder.append(getNameWithAlias());

        // Pops the join condition that JoinTable.generateSQL pushed just before rendering this
        // table, so the ON clause follows this table's alias.
        Criteria criteria = context.popCriteria();
        if(criteria != null) {
            builder.append(" ON ");
            builder.append(criteria.generateSQL(context));
        }

        return builder.toString();
    }

    @Override
    public void generatePostSelectSQL(SqlBuilderContext context, List<String> statements) {
        final SQLHelper sqlHelper = context.getSqlHelper();
        final SqlBuilderFactory factory = sqlHelper.getSqlBuilderFactory();

        DropTableSqlBuilder dropBuilder = factory.getDropTableSqlBuilder();
        dropBuilder.setTable(this);
        String dropSql = dropBuilder.generateSQL(sqlHelper);

        // The drop is only queued in the list; the caller decides when it runs.
        statements.add(dropSql);
    }
}
