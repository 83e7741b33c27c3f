/*
 * Contract for SQL listing the given tables' names with row counts, bounded by an int limit.
 */
package com.zaldetra.arsys.server.persistence.sql;

import com.zaldetra.arsys.server.persistence.sql.table.Table;

import java.util.List;

public interface TableNamesWithRowCountSqlBuilder extends SqlBuilder {
    
    public void setLimit(int limit);
    
    public void setTables(List<Table> tables);

}
