/*
 * Builds an sp_rename call that renames an index, e.g. table T, old IX1 and new IX2 give "EXEC
 * sp_rename 'T.IX1', 'IX2', 'INDEX'".
 */
package com.zaldetra.arsys.server.persistence.sql.db.mssql;

import com.zaldetra.arsys.server.persistence.entry.SQLHelper;
import com.zaldetra.arsys.server.persistence.sql.AbstractRenameIndexSqlBuilder;
import com.zaldetra.arsys.server.persistence.sql.table.Table;

public class MsSqlRenameIndexSqlBuilder extends AbstractRenameIndexSqlBuilder {
    public MsSqlRenameIndexSqlBuilder(SQLHelper sqlHelper) {
        super(sqlHelper);
    }    
    
    public String generateSQL(SQLHelper sqlHelper) {
        StringBuilder sql = new StringBuilder();
        // Returns an empty string when either index is missing or the new index has no table; the
        // table is read from newIndex.
        if (this.oldIndex != null && this.newIndex != null) {
            Table table = this.newIndex.getTable();
            if (table != null) {
            	sql.append("EXEC sp_rename '").append(table.getName()).append(".").append(oldIndex.getName()).append("', '")
					.append(newIndex.getName()).append("', 'INDEX'");
            }
        }
        return sql.toString();
        
    }

}
