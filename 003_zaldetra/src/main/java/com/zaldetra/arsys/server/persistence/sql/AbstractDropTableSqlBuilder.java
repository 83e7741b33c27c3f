/*
 * Builds "DROP TABLE name" for the table given to setTable, either as a Table or as a name wrapped
 * in a new Table. Only the table name is read, and generateSQL ignores its helper argument.
 */
package com.zaldetra.arsys.server.persistence.sql;

import com.zaldetra.arsys.server.persistence.entry.SQLHelper;
import com.zaldetra.arsys.server.persistence.sql.table.Table;

public abstract class AbstractDropTableSqlBuilder implements DropTableSqlBuilder {

    protected SQLHelper sqlHelper;
    protected Table table;

    public AbstractDropTableSqlBuilder(SQLHelper sqlHelper)
    {
        this.sqlHelper = sqlHelper;
    }

    @Override
    public void setTable(Table table) {
        this.table = table;
    }

    @Override
    public void setTable(String tableName) 
    {
        this.table = new Table(tableName);
    }

    @Override
    public String generateSQL(SQLHelper sqlHelper)
    {
        StringBuilder sql = new StringBuilder();
        // Calling this before either setTable throws NullPointerException.
        sql.append("DROP TABLE ").append(table.getName());
      
        return sql.toString();
    }

}
