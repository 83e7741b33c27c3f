/*
 * Builds a DELETE statement for one table with an optional WHERE clause from the criteria, reusing
 * the batch bookkeeping of AbstractColumnValueSqlHolder. The SQLHelper entry point wraps the
 * helper in a SqlBuilderContext and delegates to the context overload. Both the plain and prepared
 * paths use that overload. A table, given either as a Table or as a name, must be set before
 * generating, or validateBuilder throws IllegalStateException.
 */
package com.zaldetra.arsys.server.persistence.sql;

import com.zaldetra.arsys.server.persistence.entry.SQLHelper;
import com.zaldetra.arsys.server.persistence.sql.criteria.Criteria;
import com.zaldetra.arsys.server.persistence.sql.table.Table;

import java.util.Collections;

/**
 * Base class for delete sql builder
 */
public abstract class AbstractDeleteSqlBuilder extends AbstractColumnValueSqlHolder implements DeleteSqlBuilder 
{

    protected Criteria criteria;
    protected Table table;

    public AbstractDeleteSqlBuilder(SQLHelper sqlHelper)
    {
        super(sqlHelper);
    }

    /**
     * @param criteria the criteria to set
     */
    @Override
    public void setCriteria(Criteria criteria)
    {
        this.criteria = criteria;
    }

    /**
     * @param table the table to set
     */
    @Override
    public void setTable(Table table)
    {
        this.table = table;
    }

    @Override
    public void setTable(String tableName) 
    {
        this.table = new Table(tableName);
    }

    /**
     * Generate SQL returns the sql represented by the delete sql builder.
     * 
     * @param sqlHelper
     * @return
     */
    @Override
    public String generateSQL(SQLHelper sqlHelper)
    {
        if (sqlHelper == null) {
            sqlHelper = this.sqlHelper;
        }
        
        // The context gets true as its second argument, whereas the insert builder passes false.
        return generateSQL(new SqlBuilderContext(sqlHelper,true));
    }
    
    @Override
    public String generateSQL(SqlBuilderContext context)
    {
        validateBuilder();
        StringBuilder builder = new StringBuilder();
        builder.append("DELETE FROM ");
        builder.append(table.generateSQL(context));
        // Without criteria the statement is just "DELETE FROM t" and covers every row of the
        // table.
        if (criteria != null) {
            builder.append(" WHERE ");
            builder.append(criteria.generateSQL(context));
        }
        return builder.toString();
    }

    private void validateBuilder() 
    {
        if(table == null) {
            throw new IllegalStateException("table must be defined in insert statement");
        }
    }

    @Override
    public PrepareStatementItems generatePrepareStatementItems(SqlBuilderContext context)
    {
        String sql = generateSQL(context);
        // No column names are passed. Parameter values come only from the per-batch value maps and
        // the where-clause map that addBatch keys "1", "2" and so on.
        PrepareStatementItems prepareStatementItems = new PrepareStatementItems(sql, 
                                                                                Collections.<String>emptyList(), 
                                                                                valuesList, 
                                                                                whereClauseValuesMap);
        return prepareStatementItems;
    }

    @Override
    public String getTableName() 
    {
        // Throws NullPointerException when no table was set.
        return table.getName();
    }

}
