/*
 * Supplies the MS SQL delete statement builder, which keeps every behaviour inherited from
 * AbstractDeleteSqlBuilder unchanged.
 */
package com.zaldetra.arsys.server.persistence.sql.db.mssql;

import com.zaldetra.arsys.server.persistence.entry.SQLHelper;
import com.zaldetra.arsys.server.persistence.sql.AbstractDeleteSqlBuilder;

public class MsSqlDeleteSqlBuilder extends AbstractDeleteSqlBuilder {

    public MsSqlDeleteSqlBuilder(SQLHelper sqHelper) {
        super(sqHelper);
    }
}
