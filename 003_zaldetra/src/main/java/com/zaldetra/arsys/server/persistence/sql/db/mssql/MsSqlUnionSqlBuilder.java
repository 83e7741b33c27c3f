/*
 * Uses the base union builder unchanged for SQL Server; its constructor only hands the SQL helper
 * to the superclass.
 */
package com.zaldetra.arsys.server.persistence.sql.db.mssql;

import com.zaldetra.arsys.server.persistence.entry.SQLHelper;
import com.zaldetra.arsys.server.persistence.sql.AbstractUnionSqlBuilder;

public class MsSqlUnionSqlBuilder extends AbstractUnionSqlBuilder {
    public MsSqlUnionSqlBuilder(SQLHelper sqlHelper) {
        super(sqlHelper);
    }
}
