package com.zaldetra.arsys.server.persistence.sql.db.Sybase;

import com.zaldetra.arsys.server.persistence.entry.SQLHelper;
import com.zaldetra.arsys.server.persistence.sql.AbstractCreateIndexSqlBuilder;

/**
 * The {@link SqlBuilder} that generates DB-specific SQL string to create index
 * on Sybase.
 */
public class SybaseSqlCreateIndexSqlBuilder extends AbstractCreateIndexSqlBuilder {

    /**
     * Constructor.
     *
     * @param sqlHelper The Sql Helper.
     */
    public SybaseSqlCreateIndexSqlBuilder(SQLHelper sqlHelper) {
        super(sqlHelper);
    }

    /**
     * The trailing space lets the base builder append the next token directly.
     */
    @Override
    protected String getClusterClause() {
        return "CLUSTERED ";
    }
}
