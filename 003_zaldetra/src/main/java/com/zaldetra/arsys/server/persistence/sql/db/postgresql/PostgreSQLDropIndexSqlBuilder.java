package com.zaldetra.arsys.server.persistence.sql.db.postgresql;

import com.zaldetra.arsys.server.persistence.entry.SQLHelper;
import com.zaldetra.arsys.server.persistence.sql.AbstractDropIndexSqlBuilder;
import com.zaldetra.arsys.server.persistence.sql.table.Table;

public class PostgreSQLDropIndexSqlBuilder extends AbstractDropIndexSqlBuilder {

    /**
     * Constructor.
     * 
     * @param sqlHelper helper passed on to the base builder.
     */
    public PostgreSQLDropIndexSqlBuilder(SQLHelper sqlHelper) {
        super(sqlHelper);
    }

    /**
     * Generate a PostgreSQL-specific SQL command to drop the builder's index.
     * 
     * @param sqlHelper not used.
     */
    @Override
    public String generateSQL(SQLHelper sqlHelper) {
        StringBuilder sql = new StringBuilder();

        if (null != index) {
            Table table = index.getTable();
            if (null != table) {
                // IF EXISTS keeps a missing index from raising an error; CASCADE also drops
                // dependent objects.
                sql.append("DROP INDEX IF EXISTS ").append(index.getName()).append(" CASCADE"); //$NON-NLS-1$ //$NON-NLS-2$
            }
        }

        return sql.toString();
    }
}
