/*
 * Contract for SQL that truncates one table, chosen by Table or name.
 */
package com.zaldetra.arsys.server.persistence.sql;

import com.zaldetra.arsys.server.persistence.sql.table.Table;

public interface TruncateSqlBuilder extends SqlBuilder {
    
    void setTable(Table table);
    
    void setTable(String tableName);
}
