/*
 * Produces Informix select SQL. Plain selects go to the base class unchanged. A row-limited select
 * is rewritten into three nested queries, because the cap used is Informix FIRST n, which has no
 * offset; that rewrite changes this builder's own prefix and select list before nesting it. Temp
 * tables get INTO SCRATCH, attachment sizes use LENGTH(), term-vector columns are skipped, and the
 * external-schema and column-info queries return null.
 */
package com.zaldetra.arsys.server.persistence.sql.db.informix;

import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.value.DataType;
import com.zaldetra.arsys.server.persistence.entry.SQLHelper;
import com.zaldetra.arsys.server.persistence.sql.AbstractSelectSqlBuilder;
import com.zaldetra.arsys.server.persistence.sql.Column;
import com.zaldetra.arsys.server.persistence.sql.Order;
import com.zaldetra.arsys.server.persistence.sql.SelectSqlBuilder;
import com.zaldetra.arsys.server.persistence.sql.SqlBuilderContext;
import com.zaldetra.arsys.server.persistence.sql.criteria.Criteria;
import com.zaldetra.arsys.server.persistence.sql.db.mssql.MsSqlSelectSqlBuilder;
import com.zaldetra.arsys.server.persistence.sql.table.Table;
import com.zaldetra.arsys.server.persistence.sql.table.dynamic.DynamicTable;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

public class InformixSelectSqlBuilder extends AbstractSelectSqlBuilder {

    private static final String ALIAS_1 = "AR_SQL_Alias$1";
    private static final String ALIAS_2 = "AR_SQL_Alias$2";
    private static final String DATA_LENGTH = "LENGTH";

    public InformixSelectSqlBuilder(SQLHelper sqlHelper) {
        super(sqlHelper);
    }

    /**
	 * Generates a regular SQL Statement. It just calls the super class
	 * method.
	 */
    @Override
    public String generateSQL(SQLHelper sqlHelper) {
        return super.generateSQL(sqlHelper);
    }

    /**
	 * Generates SQL with LIMIT.
	 */
    @Override
    protected String generateSQLForLimit(SqlBuilderContext sqlBuilderCtx) {
        // Cleared because this builder becomes the innermost query of the rewrite below and is
        // rendered there as a plain FIRST select.
        selectWithLimit = false;
        // sort order
        List<Column> sortedColumns = new LinkedList<Column>();
        List<Order> secondLevelSortColumns = null;

        if (sortOrderList != null) {
            secondLevelSortColumns = new ArrayList<Order>(sortOrderList.size());
            for (Order order : sortOrderList) {
                sortedColumns.add(order.getColumn());
                // Each sort column gets an opposite-direction copy, so the middle query reads the
                // capped rows from their end.
                Order reverseOrder = new Order(order.getColumn(), Order.OrderType.switchOrderType(order.getOrderType()));
                secondLevelSortColumns.add(reverseOrder);
            }
        }

        // select those columns that are in sort order but not in select clause
        Collection<Column> nonSelectSortColumns = findNonSelectColumns(sortedColumns);
        // Sort columns missing from the select list are added, so the outer queries, which select
        // all columns from derived tables, can still order by them.
        selectColumnList.addAll(nonSelectSortColumns);

        // wrap the select SQL with SELECT FIRST
        selectClauseColumnPrefix = new StringBuilder("FIRST ").append(limitStartIndex + limitNumOfRows).toString();
        InformixSelectSqlBuilder inner = new InformixSelectSqlBuilder(sqlHelper);
        inner.setSelectClauseColumnPrefix(new StringBuilder("FIRST ").append(limitNumOfRows).toString());
        inner.addAllColumns();
        inner.addFromTable(new DynamicTable(ALIAS_1, this));
        if (secondLevelSortColumns != null) {
            inner.addOrderList(secondLevelSortColumns);
        }

        // The outer layer is rendered by MsSqlSelectSqlBuilder with the given context. It only
        // selects all columns and reapplies the original order.
        SelectSqlBuilder outer = new MsSqlSelectSqlBuilder(sqlHelper);
        outer.addAllColumns();
        outer.addFromTable(new DynamicTable(ALIAS_2, inner));
        if (sortOrderList != null) {
            outer.addOrderList(sortOrderList);
        }

        return outer.generateSQL(sqlBuilderCtx);
    }

    @Override
    public String generateSQLForExtSchema(String dbOwner) throws ARException {
        return null;
    }

    @Override
    public String generateSQLForMultipleExtField(String tableName, String dbOwner) {
        return null;
    }

    @Override
    public String generateSQLForExtFieldDataType(String tableName, String columnName) throws ARException {
        return null;
    }

    @Override
    public String generateSQLForExtFieldDataType(String tableName, Set<String> columnNames) throws ARException {
        return null;
    }

    @Override
    public String generateSQLForTempTable(SqlBuilderContext sqlBuilderCtx, String tempTableName) {
        StringBuilder sql = new StringBuilder();
        // Appends Informix's INTO SCRATCH clause to the plain statement so the rows land in the
        // named scratch table. The context argument is not used.
        sql.append(generateSQL(sqlHelper)).append(" INTO SCRATCH ").append(tempTableName);
        return sql.toString();
    }

    @Override
    public String generateSQLForAttachmentSize(String binaryAttachmentName, Table table, Criteria criteria) {
        InformixSelectSqlBuilder select = new InformixSelectSqlBuilder(sqlHelper);
        select.addFromTable(table);
        // Size is computed as LENGTH(<attachment column>) in a fresh select on the given table,
        // filtered by the given criteria.
        Column sizeColumn = new Column(new StringBuilder(DATA_LENGTH).append("(").append(binaryAttachmentName).append(")").toString());
        select.addColumn(sizeColumn);
        select.setCriteria(criteria);
        String sql = select.generateSQL(sqlHelper);
        return sql;
    }

    @Override
    public String generateSQLForColumnInfo(String tableName, String columnName, String dbOwner) throws ARException {
        return null;
    }

    @Override
    protected boolean shouldCreateColumn(Column column) {

        // Every column type is created except the term-vector type.
        if (column.getType() != DataType.TERMVECTOR.toInt()) {
            return true;
        }

        return false;
    }

}
