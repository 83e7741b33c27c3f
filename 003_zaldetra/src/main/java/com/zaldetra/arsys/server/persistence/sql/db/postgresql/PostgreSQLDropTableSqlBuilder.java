/*
 * Produces "DROP TABLE IF EXISTS name CASCADE" for the inherited table. The statement does not
 * fail when the table is absent, and it also removes objects that depend on the table.
 */
package com.zaldetra.arsys.server.persistence.sql.db.postgresql;

import com.zaldetra.arsys.server.persistence.entry.SQLHelper;
import com.zaldetra.arsys.server.persistence.sql.AbstractDropTableSqlBuilder;

public class PostgreSQLDropTableSqlBuilder extends AbstractDropTableSqlBuilder {

    public PostgreSQLDropTableSqlBuilder(SQLHelper sqlHelper) {
        super(sqlHelper);
    }

    @Override
    public String generateSQL(SQLHelper sqlHelper) {
        StringBuilder sql = new StringBuilder();

        // The table field must be set before this call. The sqlHelper argument is ignored.
        sql.append("DROP TABLE IF EXISTS ").append(table.getName()) //$NON-NLS-1$
                .append(" CASCADE"); //$NON-NLS-1$

        return sql.toString();
    }
}
