package com.zaldetra.arsys.server.persistence.sql.db.Sybase;

import com.zaldetra.arsys.server.persistence.entry.SQLHelper;
import com.zaldetra.arsys.server.persistence.sql.AbstractInsertSqlBuilder;
import com.zaldetra.arsys.server.persistence.sql.Column;
import com.zaldetra.arsys.server.persistence.sql.SqlBuilderContext;
import com.zaldetra.arsys.server.persistence.sql.criteria.operand.NullOperand;
import com.zaldetra.arsys.server.persistence.sql.criteria.operand.Operand;

import java.util.Map;

/**
 * The {@link SqlBuilder} that generates INSERT INTO SQL statement for Sybase
 */
public class SybaseSqlInsertSqlBuilder extends AbstractInsertSqlBuilder {

    public SybaseSqlInsertSqlBuilder(SQLHelper sqlHelper) {
        super(sqlHelper);
    }

    /**
     * Builds one INSERT with a VALUES group per row of valuesList, each listing columnList in the
     * same order as the column list.
     */
    public String generateBulkingSQL(SQLHelper sqlHelper) {
        // A null helper falls back to the one given at construction.
        if (sqlHelper == null) {
            sqlHelper = this.sqlHelper;
        }
        SqlBuilderContext context = new SqlBuilderContext(sqlHelper, false);
        // Checked before any SQL is appended.
        validateBuilder();
        StringBuilder sql = new StringBuilder();
        sql.append("INSERT INTO");
        sql.append(table.generateSQL(context)).append(" (");
        // Add the columns
        {
            boolean first = true;
            for (Column column : columnList) {
                if (!first) {
                    sql.append(",");
                }
                sql.append(column.getFullName());
                first = false;
            }
        }
        sql.append(") VALUES");
        {
            boolean first = true;
            for (Map<String, Operand> values : valuesList) {
                if (!first) {
                    sql.append(",");
                }
                sql.append("(");
                // Add the values, NULL for columns without one
                {
                    boolean firstColumn = true;
                    for (Column column : columnList) {
                        if (!firstColumn) {
                            sql.append(",");
                        }
                        // Rows are keyed by the column's full name; a column absent from a row
                        // gets NULL so every group has the same arity. Example: columns A,B and
                        // rows {A:1},{A:2,B:3} give VALUES(1,NULL),(2,3).
                        Operand value = values.get(column.getFullName());
                        if (value == null) {
                            value = new NullOperand();
                        }
                        sql.append(value.generateSQL(context));
                        firstColumn = false;
                    }
                }

                sql.append(")");
                first = false;
            }
        }

        return sql.toString();
    }
}
