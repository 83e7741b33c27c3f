/*
 * Builds an Oracle DELETE for the builder's table, adding a WHERE clause only when criteria are
 * set.
 */
package com.zaldetra.arsys.server.persistence.sql.db.oracle;

import com.zaldetra.arsys.server.persistence.entry.SQLHelper;
import com.zaldetra.arsys.server.persistence.sql.AbstractDeleteSqlBuilder;
import com.zaldetra.arsys.server.persistence.sql.SqlBuilderContext;
import com.zaldetra.arsys.server.persistence.sql.criteria.RelationalCriteria;

/**
 * Oracle flavored Delete SQL builder.
 */
public class OracleDeleteSqlBuilder extends AbstractDeleteSqlBuilder
{
	public OracleDeleteSqlBuilder(SQLHelper sqHelper)
	{
		super(sqHelper);
	}
	
	@Override
    public String generateSQL(SqlBuilderContext context)
    {
		StringBuilder builder = new StringBuilder();
		
		builder.append("DELETE FROM ");
		
		builder.append(table.generateSQL(context));
			
		// With null criteria, the statement deletes every row of the table.
		if(criteria != null)
		{
		  builder.append(" WHERE ");
		  // Relational criteria use their split generator with 1000 as its argument; any other
		  // criteria render through their normal generateSQL.
		  if(criteria instanceof RelationalCriteria)
			builder.append(((RelationalCriteria)criteria).generateSplitSQLForDeleteQuery(context, 1000));
		  else
			builder.append(criteria.generateSQL(context));
		}

		return builder.toString();
    }
	
}
