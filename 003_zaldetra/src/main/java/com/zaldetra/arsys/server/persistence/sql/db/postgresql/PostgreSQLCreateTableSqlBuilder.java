/*
 * Builds PostgreSQL CREATE statements from the builder's inherited table. Temporary subquery
 * tables get a column list that ends in a closing parenthesis. Each column is written by this
 * class's override of addColumns, which handles term-vector columns itself and passes every other
 * column to the base addColumn.
 */
package com.zaldetra.arsys.server.persistence.sql.db.postgresql;

import com.zaldetra.arsys.domain.value.DataType;
import com.zaldetra.arsys.server.persistence.entry.SQLHelper;
import com.zaldetra.arsys.server.persistence.sql.AbstractCreateTableSqlBuilder;
import com.zaldetra.arsys.server.persistence.sql.Column;

import java.util.List;

public class PostgreSQLCreateTableSqlBuilder extends AbstractCreateTableSqlBuilder {

    /**
     * Constructor.
     * 
     * @param sqlHelper
     *            helper passed on to the base builder.
     */
    public PostgreSQLCreateTableSqlBuilder(SQLHelper sqlHelper) {
        super(sqlHelper);
    }
    @Override
    protected String generateSQLForSubqueryTempTable() {
        // Use the table's column information to create the query.
        final StringBuilder builder = new StringBuilder();
        // The statement has the form "CREATE TEMPORARY TABLE name (cols)". The columns come from
        // addColumns, so this depends on table already being set.
        builder.append("CREATE TEMPORARY TABLE ").append(table.getName()).append(" (");
        addColumns(builder);
        builder.append(")");
        return builder.toString();
    }

    @Override
    protected void addColumns(StringBuilder sql) {
        final List<Column> cols = table.getColumns();
        for (int i = 0; i < cols.size(); i++) {
            // A separator goes before every column except the first, so no comma is left at either
            // end.
            if (i > 0) {
                sql.append(", "); //$NON-NLS-1$
            }

            Column column = cols.get(i);
            // Term-vector columns are written here as the name followed by PostgreSQL's tsvector
            // type. For example, columns id and body(TERMVECTOR) give "id …, body tsvector", where
            // id is whatever addColumn writes.
            if (column.getType() == DataType.TERMVECTOR.toInt()) {
                sql.append(column.getName()).append(" tsvector"); //$NON-NLS-1$
            } else {
                addColumn(column, sql);
            }
        }
    }
}
