/*
 * Builds an MS SQL DROP INDEX statement guarded by a lookup in sys.indexes, so that dropping an
 * index that is absent does nothing.
 */
package com.zaldetra.arsys.server.persistence.sql.db.mssql;

import com.zaldetra.arsys.server.persistence.entry.SQLHelper;
import com.zaldetra.arsys.server.persistence.sql.AbstractDropIndexSqlBuilder;
import com.zaldetra.arsys.server.persistence.sql.table.Table;

public class MsSqlDropIndexSqlBuilder extends AbstractDropIndexSqlBuilder {
    public MsSqlDropIndexSqlBuilder(SQLHelper sqlHelper) {
        super(sqlHelper);
    }


    @Override
    public String generateSQL(SQLHelper sqlHelper) {
        StringBuilder sql = new StringBuilder();
        // With no index or no table the result is an empty string. For index ix on table t it
        // yields IF EXISTS(SELECT * FROM sys.indexes WHERE object_id = object_id('t') AND NAME
        // ='ix') DROP INDEX ix ON t.
        if (index != null) {
            Table table = index.getTable();
            if (table != null) {
                sql.append("IF EXISTS(SELECT * FROM sys.indexes WHERE object_id = object_id('");
                sql.append(table.getName());
                sql.append("') AND NAME ='");
                sql.append(index.getName());
                sql.append("') ");
                sql.append("DROP INDEX ").append(index.getName()).append(" ON ").append(table.getName());
            }
        }
        return sql.toString();
    }
}
