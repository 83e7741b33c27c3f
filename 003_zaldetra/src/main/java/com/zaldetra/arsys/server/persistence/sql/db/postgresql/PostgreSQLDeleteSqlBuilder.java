/*
 * A PostgreSQL delete builder that adds nothing of its own. All SQL generation comes from the base
 * delete builder, which receives the helper.
 */
package com.zaldetra.arsys.server.persistence.sql.db.postgresql;

import com.zaldetra.arsys.server.persistence.entry.SQLHelper;
import com.zaldetra.arsys.server.persistence.sql.AbstractDeleteSqlBuilder;

public class PostgreSQLDeleteSqlBuilder extends AbstractDeleteSqlBuilder {

    /**
     * Constructor.
     * 
     * @param sqHelper
     */
    public PostgreSQLDeleteSqlBuilder(SQLHelper sqHelper) {
        super(sqHelper);
    }

}
