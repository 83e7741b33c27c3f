package com.zaldetra.arsys.server.persistence.sql.db.oracle;

import com.zaldetra.arsys.server.persistence.entry.SQLHelper;
import com.zaldetra.arsys.server.persistence.sql.AbstractRenameIndexSqlBuilder;
import com.zaldetra.arsys.server.persistence.sql.table.Table;

public class OracleRenameIndexSqlBuilder extends AbstractRenameIndexSqlBuilder
{
    public OracleRenameIndexSqlBuilder(SQLHelper helper)
    {
        super(helper);
    }

    /* Operation : rename oldIndex, to newIndex
     * 
     * ALTER INDEX
     * 'newTable.oldIndex' RENAME
     * TO 'newIndex'
     * 
     * Returns an empty string if either index or the new index's table is missing.
     */
    @Override
    public String generateSQL(SQLHelper helper)
    {
        StringBuilder sql = new StringBuilder();
        if (oldIndex == null || newIndex == null)
        {
            return sql.toString();
        }
        // The qualifying table is taken from the new index, not the old one.
        Table table = newIndex.getTable();
        if (table != null)
        {
            // Table and index names share one quoted literal, for example 'T1.IX_OLD' RENAME TO
            // 'IX_NEW'.
            sql.append("ALTER INDEX '").append(table.getName()).append(".").append(oldIndex.getName()).
                append("' RENAME TO '").append(newIndex.getName()).append("'");
        }
        return sql.toString();
    }
}
