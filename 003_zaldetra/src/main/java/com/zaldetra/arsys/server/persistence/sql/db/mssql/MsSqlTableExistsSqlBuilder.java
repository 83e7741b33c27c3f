/*
 * Adds nothing to the base table-existence builder; the constructor only passes the SQL helper
 * through.
 */
package com.zaldetra.arsys.server.persistence.sql.db.mssql;

import com.zaldetra.arsys.server.persistence.entry.SQLHelper;
import com.zaldetra.arsys.server.persistence.sql.AbstractTableExistsSqlBuilder;

public class MsSqlTableExistsSqlBuilder extends AbstractTableExistsSqlBuilder {
    public MsSqlTableExistsSqlBuilder(SQLHelper sqlHelper) {
        super(sqlHelper);
    }    
}
