/*
 * Builds the MySQL statement that drops an index, which must name both the index and its table.
 */
package com.zaldetra.arsys.server.persistence.sql.db.mysql;

import com.zaldetra.arsys.server.persistence.entry.SQLHelper;
import com.zaldetra.arsys.server.persistence.sql.AbstractDropIndexSqlBuilder;
import com.zaldetra.arsys.server.persistence.sql.table.Table;

public class MySqlDropIndexSqlBuilder extends AbstractDropIndexSqlBuilder {

    public MySqlDropIndexSqlBuilder(SQLHelper sqlHelper) {
        super(sqlHelper);
    }

    public String generateSQL(SQLHelper sqlHelper) {
        StringBuilder sql = new StringBuilder();

        // With no index or no owning table, the builder returns an empty string instead of
        // throwing.
        if (index != null) {
            Table table = index.getTable();
            if (table != null) {
                // For example, index i1 on table T1 gives DROP INDEX i1 ON T1.
                sql.append("DROP INDEX ").append(index.getName()).append(" ON ").append(table.getName());
            }
        }

        return sql.toString();
    }
}
