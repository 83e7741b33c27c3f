/*
 * Builds MS SQL CREATE INDEX statements from the inherited generator, with CLUSTERED as the
 * cluster clause and an optional filter appended.
 */
package com.zaldetra.arsys.server.persistence.sql.db.mssql;

import com.zaldetra.arsys.server.persistence.entry.SQLHelper;
import com.zaldetra.arsys.server.persistence.sql.AbstractCreateIndexSqlBuilder;
import com.zaldetra.arsys.server.persistence.sql.Column;

public class MsSqlCreateIndexSqlBuilder extends AbstractCreateIndexSqlBuilder {

    public MsSqlCreateIndexSqlBuilder(SQLHelper sqlHelper) {
        super(sqlHelper);
    }
    @Override
    protected String getClusterClause(){
        return "CLUSTERED ";
    }

 /*  Example MS SQL statement:
   CREATE INDEX ixname ON table1 (colum) WHERE column IS NOT NULL
 */
    @Override 
public String generateSQL(SQLHelper sqlHelper) {
    StringBuilder sql = new StringBuilder();
    sql.append(super.generateSQL(sqlHelper));

    // When blank values are ignored, every column gets IS NOT NULL and the tests are joined by
    // AND, so columns a and b give WHERE a IS NOT NULL AND b IS NOT NULL. An empty column list
    // adds no WHERE.
    if (index.isIgnoreBlankValues() && index.getColumns().size() > 0) {
        sql.append(" WHERE ");
        int i = 0;
        for(Column col : index.getColumns()) {
            if (i ==0)
                sql.append(col).append(" IS NOT NULL");
            else 
                sql.append(" AND ").append(col).append(" IS NOT NULL");
            i++;
        }
    }    
    return sql.toString();
    } 
}
