package com.zaldetra.arsys.server.persistence.sql.db.Sybase;

import com.zaldetra.arsys.server.persistence.entry.SQLHelper;
import com.zaldetra.arsys.server.persistence.sql.AbstractDropViewSqlBuilder;

/**
 * The {@link SqlBuilder} that generates the DDL for dropping a view
 */
public class SybaseSqlDropViewSqlBuilder extends AbstractDropViewSqlBuilder {

    /**
     * The primary constructor to address the DB specific settings
     *
     * @param sqlHelper
     */
    public SybaseSqlDropViewSqlBuilder(SQLHelper sqlHelper) {
        // View DDL comes from the base builder; nothing here overrides the statement.
        super(sqlHelper);
    }
}
