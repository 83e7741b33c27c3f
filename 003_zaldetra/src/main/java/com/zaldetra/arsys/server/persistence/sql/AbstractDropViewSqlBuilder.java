/*
 * Builds "DROP VIEW name". Both setView overloads store into the table field, the name form
 * wrapping it in a new Table, and only its name is read.
 */
package com.zaldetra.arsys.server.persistence.sql;

import com.zaldetra.arsys.server.persistence.entry.SQLHelper;
import com.zaldetra.arsys.server.persistence.sql.table.Table;

public abstract class AbstractDropViewSqlBuilder implements DropViewSqlBuilder
{

    protected SQLHelper sqlHelper;
    protected Table table;

    public AbstractDropViewSqlBuilder(SQLHelper sqlHelper)
    {
        this.sqlHelper = sqlHelper;
    }

    @Override
    public void setView(String viewName) 
    {
        this.table = new Table(viewName);
    }

    @Override
    public void setView(Table view) 
    {
        this.table = view;
    }

    @Override
    public String generateSQL(SQLHelper sqlHelper)
    {
        StringBuilder sql = new StringBuilder();
        // Throws NullPointerException if neither setView was called; the helper argument is not
        // used.
        sql.append("DROP VIEW ").append(table.getName());
      
        return sql.toString();
    }

}
