package com.zaldetra.arsys.server.persistence.sql.db.Sybase;

import com.zaldetra.arsys.server.persistence.entry.SQLHelper;
import com.zaldetra.arsys.server.persistence.sql.AbstractSetOperatorSqlBuilder;

/**
 * The {@link SqlBuilder} to make set operator clauses for Sybase.
 */
public class SybaseSetOperatorSqlBuilder extends AbstractSetOperatorSqlBuilder {

    /**
     * The constructor to initialize the common settings
     *
     * @param sqlHelper
     */
    public SybaseSetOperatorSqlBuilder(SQLHelper sqlHelper) {
        // Set operator clauses use the base builder's generation unchanged.
        super(sqlHelper);
    }
}
