/*
 * Supplies the MS SQL drop-view builder, which relies entirely on the statement generation
 * inherited from AbstractDropViewSqlBuilder.
 */
package com.zaldetra.arsys.server.persistence.sql.db.mssql;

import com.zaldetra.arsys.server.persistence.entry.SQLHelper;
import com.zaldetra.arsys.server.persistence.sql.AbstractDropViewSqlBuilder;

public class MsSqlDropViewSqlBuilder extends AbstractDropViewSqlBuilder {

    public MsSqlDropViewSqlBuilder(SQLHelper sqlHelper) {
        super(sqlHelper);
    }

}
