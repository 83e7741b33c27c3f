/*
 * Produces a MySQL query that returns a row from information_schema.tables when the builder's
 * table exists in the connection's current database, and no row otherwise.
 */
package com.zaldetra.arsys.server.persistence.sql.db.mysql;

import com.zaldetra.arsys.server.persistence.entry.SQLHelper;
import com.zaldetra.arsys.server.persistence.sql.AbstractTableExistsSqlBuilder;

public class MySqlTableExistsSqlBuilder extends AbstractTableExistsSqlBuilder
{

    public MySqlTableExistsSqlBuilder(SQLHelper sqlHelper)
    {
        super(sqlHelper); 
    }
    
    @Override
    public String generateSQL(SQLHelper sqlHelper)
    {
        if (sqlHelper == null)
            sqlHelper = super.sqlHelper;
        
        // Base-class validation runs before the table is read and placed inside the quoted
        // literal.
        super.validateBuilder();
        
        StringBuilder builder = new StringBuilder();
        // DATABASE() limits the match to the connection's schema. For example, a table printing as
        // T_1 gives "... AND table_name = 'T_1'".
        builder.append("SELECT * FROM information_schema.tables WHERE table_schema = DATABASE() AND table_name = '");
        builder.append(table.toString());
        builder.append("'");
        
        return builder.toString();
    }
}
