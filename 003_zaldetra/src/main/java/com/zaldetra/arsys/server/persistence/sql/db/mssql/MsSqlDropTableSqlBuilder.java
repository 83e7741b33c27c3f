/*
 * Supplies the MS SQL drop-table builder. It adds nothing to AbstractDropTableSqlBuilder and keeps
 * all of its inherited statement generation.
 */
package com.zaldetra.arsys.server.persistence.sql.db.mssql;

import com.zaldetra.arsys.server.persistence.entry.SQLHelper;
import com.zaldetra.arsys.server.persistence.sql.AbstractDropTableSqlBuilder;

public class MsSqlDropTableSqlBuilder extends AbstractDropTableSqlBuilder {

    public MsSqlDropTableSqlBuilder(SQLHelper sqlHelper) {
        super(sqlHelper);
    }
}
