package com.zaldetra.arsys.server.persistence.sql.db.Sybase;

import com.zaldetra.arsys.server.persistence.entry.SQLHelper;
import com.zaldetra.arsys.server.persistence.sql.AbstractDeleteSqlBuilder;

/**
 * The builder that makes SQL DELETE statements for Sybase
 */
public class SybaseSqlDeleteSqlBuilder extends AbstractDeleteSqlBuilder {

    /**
     * DELETE generation comes entirely from the base builder.
     */
    public SybaseSqlDeleteSqlBuilder(SQLHelper sqHelper) {
        super(sqHelper);
    }
}
