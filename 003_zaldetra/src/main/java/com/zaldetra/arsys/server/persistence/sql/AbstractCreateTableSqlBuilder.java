/*
 * Builds a CREATE TABLE statement for the table given to setTable. generateSQL picks one of two
 * paths: temp tables of the subquery or with-data kinds get only a column list, while any other
 * table also gets a named primary key constraint. Both paths share addColumns, which calls
 * addColumn once per column. addColumn takes the type from Column.getTypeName with the helper
 * stored at construction, then appends the null and length constraints. setTable must be called
 * before generateSQL, since every path reads table.
 */
package com.zaldetra.arsys.server.persistence.sql;

import com.zaldetra.arsys.server.persistence.entry.SQLHelper;
import com.zaldetra.arsys.server.persistence.sql.table.Table;
import com.zaldetra.arsys.server.persistence.sql.table.dynamic.SubqueryTempTable;
import com.zaldetra.arsys.server.persistence.sql.table.dynamic.TempTableWithData;

import java.util.List;

public abstract class AbstractCreateTableSqlBuilder implements CreateTableSqlBuilder
{

    protected SQLHelper sqlHelper;
    protected Table table;

    public AbstractCreateTableSqlBuilder(SQLHelper sqlHelper)
    {
        this.sqlHelper = sqlHelper;
    }

    @Override
    public void setTable(Table table)
    {
        this.table = table;
    }

    @Override
    public final String generateSQL(SQLHelper sqlHelper)
    {
        if (sqlHelper == null) {
            sqlHelper = this.sqlHelper;
        }

        String sql = null;
        // Only these two temp table kinds skip the primary key clause; every other Table,
        // including subclasses not matched here, goes through generateSQLForTable.
        if (table instanceof SubqueryTempTable || table instanceof TempTableWithData) {
            sql = generateSQLForSubqueryTempTable();
        }
        else {
            sql=generateSQLForTable();
        }

        return sql;
    }
    
    /**
     * Generates the SQL for the specific database for a CREATE Table.
     * 
     * @return
     */
    protected String generateSQLForTable()
    {
        StringBuilder sql = new StringBuilder();

        sql.append("CREATE TABLE ").append(table.getName()).append(" (");
        addColumns(sql);
        PrimaryKey pk = table.getPrimaryKey();
        if (pk != null) {
            // The constraint name is "pk_" plus the table name, so table T1 gets " ,CONSTRAINT
            // pk_T1 PRIMARY KEY  (". Key columns are appended through their toString form, not
            // getName.
            sql.append(" ,CONSTRAINT pk_").append(table.getName()).append(" PRIMARY KEY ");
            sql.append(" (");
            int i = 0;
            for (Column col : pk.getColumns()) {
                // The separator goes before every key column but the first, so keys A and B yield
                // "A, B".
                if (i > 0) {
                    sql.append(", ");
                }
                sql.append(col);

                i++;
            }

            sql.append(")");
        }
        // Closes the parenthesis opened after the table name, after the columns and any
        // constraint.
        sql.append(")");

        return sql.toString();
    }

    /**
     * Add columns to the sql.
     * 
     * @param sql
     */
    protected void addColumns(StringBuilder sql)
    {
        List<Column> cols = table.getColumns();
        // Columns are joined with ", " and nothing before the first, so an empty column list
        // yields "CREATE TABLE name ()".
        for (int i = 0; i < cols.size(); i++) {
            if (i > 0) {
                sql.append(", ");
            }
            Column column = cols.get(i);
            addColumn(column, sql);
        }
    }

    /**
     * Append a column definition to the sql. Can be override to adapt to different database.
     * 
     * @param column
     * @param sql
     */
    protected void addColumn(Column column, StringBuilder sql)
    {
        String columnType = Column.getTypeName(column, sqlHelper);
        // The type name is matched case-insensitively. Decimal columns get fixed precision 18 and
        // the scale from getDecimalDigits, so 4 digits on column price gives "price
        // DECIMAL(18,4)". This branch uses getName, while the others use getSqlString.
        if ("DECIMAL".equals(columnType.toUpperCase())) {
            sql.append(column.getName()).append(" ")
                    .append(columnType).append("(18,").append(column.getDecimalDigits()).append(")");
        }
        else {
            // Computed columns get no type appended, only their sql string.
            if (column.isComputed()) {
                sql.append(column.getSqlString());
            }
            else {
                sql.append(column.getSqlString()).append(" ").append(columnType);
            }
        }
        // Both branches end the same way: NOT NULL first, then whatever length constraint the
        // helper appends.
        addColumnNullConstraint(sql, column);
        sqlHelper.addColumnLengthConstraint(sql, column);
    }

    /**
     * Add not null constraint to the column definition.
     * 
     * @param sql
     * @param column
     */
    protected void addColumnNullConstraint(StringBuilder sql,
                                           Column column)
    {
        // Nullable columns get nothing appended.
        if (column.isNotNull()) {
            sql.append(" NOT NULL ");
        }
    }

    /**
     * Same as generateSQLForTable without the primary key clause.
     */
    protected String generateSQLForSubqueryTempTable()
    {
        StringBuilder builder = new StringBuilder();
        builder.append("CREATE TABLE ").append(table.getName()).append(" (");
        addColumns(builder);
        builder.append(")");
        return builder.toString();
    }

}
