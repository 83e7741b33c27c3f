/*
 * Builds the Sybase DROP INDEX statement, which names the index through its table.
 */
package com.zaldetra.arsys.server.persistence.sql.db.Sybase;

import com.zaldetra.arsys.server.persistence.entry.SQLHelper;
import com.zaldetra.arsys.server.persistence.sql.AbstractDropIndexSqlBuilder;
import com.zaldetra.arsys.server.persistence.sql.table.Table;

/**
 * The {@link SqlBuilder} that constructs a DDL statement to drop an index on
 * Sybase database
 */
public class SybaseSqlDropIndexSqlBuilder extends AbstractDropIndexSqlBuilder {

    public SybaseSqlDropIndexSqlBuilder(SQLHelper sqlHelper) {
        super(sqlHelper);
    }

    @Override
    public String generateSQL(SQLHelper sqlHelper) {
        StringBuilder sql = new StringBuilder();

        // If the inherited index or its table is unset, nothing is appended and an empty string is
        // returned.
        if (index != null) {
            Table table = index.getTable();

            if (table != null) {
                // Example: table T1 and index I5 give DROP INDEX T1.I5.
                sql.append("DROP INDEX ").append(table.getName()).append(".").append(index.getName());
            }
        }

        return sql.toString();
    }
}
