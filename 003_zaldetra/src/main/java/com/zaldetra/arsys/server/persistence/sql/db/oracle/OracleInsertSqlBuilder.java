/*
 * Builds Oracle INSERT statements. generateBulkingSQL writes a single INSERT ALL statement with
 * one INTO ... VALUES clause per row map in valuesList and closes it with a select from DUAL.
 * Computed columns are left out of both the column list and the values, and a column with no value
 * in a row gets NULL.
 */
package com.zaldetra.arsys.server.persistence.sql.db.oracle;

import com.zaldetra.arsys.server.persistence.entry.SQLHelper;
import com.zaldetra.arsys.server.persistence.sql.AbstractInsertSqlBuilder;
import com.zaldetra.arsys.server.persistence.sql.Column;
import com.zaldetra.arsys.server.persistence.sql.SqlBuilderContext;
import com.zaldetra.arsys.server.persistence.sql.criteria.operand.NullOperand;
import com.zaldetra.arsys.server.persistence.sql.criteria.operand.Operand;

import java.util.Map;

public class OracleInsertSqlBuilder extends AbstractInsertSqlBuilder
{

    public OracleInsertSqlBuilder(SQLHelper sqlHelper)
    {
        super(sqlHelper);
        // Sets the inherited flag for skipping computed columns; generateBulkingSQL also checks
        // isComputed itself in both loops.
        this.skipComputedColumn = true;
    }

    public String generateBulkingSQL(SQLHelper sqlHelper)
    {
        // A null argument falls back to the helper given to the constructor.
        sqlHelper = sqlHelper != null ? sqlHelper : this.sqlHelper;
        SqlBuilderContext context = new SqlBuilderContext(sqlHelper, false);
        validateBuilder();
        StringBuilder sql = new StringBuilder();
        sql.append("INSERT ALL ");

        StringBuilder prefix = new StringBuilder();
        // The INTO prefix is built once and reused for every row. For two rows over columns a and
        // b the output is "INSERT ALL INTO t (a,b) VALUES(1,2)INTO t (a,b) VALUES(3,4) SELECT *
        // FROM dual".
        prefix.append("INTO ").append(this.table.generateSQL(context)).append(" (");
        boolean firstColumn = true;
        for (Column column : columnList)
        {
            if (column.isComputed())
            {
                continue;
            }
            if (!firstColumn)
            {
                prefix.append(",");
            }
            prefix.append(column.getFullName());
            firstColumn = false;
        }
        prefix.append(")");
        String columnsPrefix = prefix.toString();

        for (Map<String, Operand> values : valuesList)
        {
            StringBuilder insideSql = new StringBuilder();
            insideSql.append(columnsPrefix);
            insideSql.append(" VALUES(");

            boolean firstValue = true;
            // This loop walks the same columnList with the same computed-column skip as the prefix
            // loop, so each value lines up with its column name.
            for (Column column : columnList)
            {
                if (column.isComputed())
                {
                    continue;
                }
                if (!firstValue)
                {
                    insideSql.append(",");
                }
                Operand operand = values.get(column.getFullName());
                // A row map with no entry for a column, or a null entry, gets a NullOperand, so
                // every VALUES list has as many items as the column list.
                if (operand == null)
                {
                    operand = new NullOperand();
                }
                insideSql.append(operand.generateSQL(context));
                firstValue = false;
            }
            insideSql.append(")");
            sql.append(insideSql.toString());

        }
        // INSERT ALL needs a closing subquery; DUAL supplies a single row.
        sql.append(" SELECT * FROM dual");

        return sql.toString();
    }

}
