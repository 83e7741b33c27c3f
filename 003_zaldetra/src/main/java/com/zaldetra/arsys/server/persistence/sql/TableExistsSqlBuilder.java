/*
 * Contract for SQL that checks whether a table exists, set by Table or by name, plus a list of
 * statements from generateViewFormSourceSQL.
 */
package com.zaldetra.arsys.server.persistence.sql;

import com.zaldetra.arsys.server.persistence.entry.SQLHelper;
import com.zaldetra.arsys.server.persistence.sql.table.Table;

import java.util.List;

public interface TableExistsSqlBuilder extends SqlBuilder {

    public void setTable(Table table);
    
    public void setTable(String tableName);
    
    public List<String> generateViewFormSourceSQL(SQLHelper sqlHelper);
}
