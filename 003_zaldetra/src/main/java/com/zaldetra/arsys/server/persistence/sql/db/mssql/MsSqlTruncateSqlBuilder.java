/*
 * Adds nothing to the base truncate builder; the constructor only passes the SQL helper through.
 */
package com.zaldetra.arsys.server.persistence.sql.db.mssql;

import com.zaldetra.arsys.server.persistence.entry.SQLHelper;
import com.zaldetra.arsys.server.persistence.sql.AbstractTruncateSqlBuilder;

public class MsSqlTruncateSqlBuilder extends AbstractTruncateSqlBuilder {
    public MsSqlTruncateSqlBuilder(SQLHelper sqlHelper) {
        super(sqlHelper);
    }    
}
