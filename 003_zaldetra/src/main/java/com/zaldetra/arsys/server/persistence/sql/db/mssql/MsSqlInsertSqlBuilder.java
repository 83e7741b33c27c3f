/*
 * Builds one SQL Server INSERT statement that carries many rows as a list of VALUES tuples,
 * leaving computed columns out. The table, columnList and valuesList come from the base builder.
 * Each row map is keyed by a column's full name, and a column missing from a row is written as
 * NULL through NullOperand.
 */
package com.zaldetra.arsys.server.persistence.sql.db.mssql;

import com.zaldetra.arsys.server.persistence.entry.SQLHelper;
import com.zaldetra.arsys.server.persistence.sql.AbstractInsertSqlBuilder;
import com.zaldetra.arsys.server.persistence.sql.Column;
import com.zaldetra.arsys.server.persistence.sql.SqlBuilderContext;
import com.zaldetra.arsys.server.persistence.sql.criteria.operand.NullOperand;
import com.zaldetra.arsys.server.persistence.sql.criteria.operand.Operand;

import java.util.Map;

public class MsSqlInsertSqlBuilder extends AbstractInsertSqlBuilder {

    public MsSqlInsertSqlBuilder(SQLHelper sqlHelper){
        super(sqlHelper);
        // computed columns cannot be given values in an insert
        this.skipComputedColumn = true;
    }

    /**
     * Produces, for example, two rows over columns a and b as INSERT INTO t (a,b)
     * VALUES(x1,y1),(x2,y2). A null helper falls back to the one given at construction.
     */
    public String generateBulkingSQL(SQLHelper sqlHelper)
    {
        if (sqlHelper == null) {
            sqlHelper = this.sqlHelper;
        }
        SqlBuilderContext context = new SqlBuilderContext(sqlHelper, false);

        // Validation runs before the table, columns and rows are read.
        validateBuilder();

        StringBuilder sql = new StringBuilder();

        //insert into table(col1,col2,col3) values(?,?,?),(?,?,?)
        sql.append("INSERT INTO ");
        sql.append(table.getName()).append(" (");
        boolean firstColumn = true;
        for (Column column : columnList) {
            // The column list and every value tuple skip computed columns in the same order, so
            // each value stays in the position of its column.
            if(column.isComputed()){
                continue;
            }
            if (!firstColumn) sql.append(",");
            sql.append(column.getFullName());
            firstColumn = false;
        }

        sql.append(")");

        sql.append(" VALUES");
        boolean firstList = true;
        for (Map<String, Operand> values : valuesList) {
            if (!firstList) sql.append(",");
            sql.append("(");
            boolean firstValue = true;
            for (Column column : columnList) {
                if(column.isComputed()){
                    continue;
                }
                if (!firstValue) sql.append(",");
                // Row maps must use the column's full name as the key, or the value is not found
                // and NULL is written instead.
                Operand operand = values.get(column.getFullName());
                if (operand == null) {
                    operand = new NullOperand();
                }
                sql.append(operand.generateSQL(context));
                firstValue = false;
            }
            sql.append(")");
            firstList = false;
        }
        return sql.toString();
    }//end generateBulkingSQL


}
