/*
 * Builds "DROP INDEX name" from the index given to setIndex; neither the index's table nor either
 * helper is read, and generateSQL throws NullPointerException if setIndex was never called.
 */
package com.zaldetra.arsys.server.persistence.sql;

import com.zaldetra.arsys.server.persistence.entry.SQLHelper;

public abstract class AbstractDropIndexSqlBuilder implements DropIndexSqlBuilder 
{

    protected SQLHelper sqlHelper;
    protected Index index;

    public AbstractDropIndexSqlBuilder(SQLHelper sqlHelper)
    {
        this.sqlHelper = sqlHelper;
    }

    @Override
    public void setIndex(Index index) 
    {
        this.index = index;
    }

    @Override
    public String generateSQL(SQLHelper sqlHelper)
    {
        StringBuilder sql = new StringBuilder();
        sql.append("DROP INDEX ").append(index.getName());
      
        return sql.toString();
    }

}
