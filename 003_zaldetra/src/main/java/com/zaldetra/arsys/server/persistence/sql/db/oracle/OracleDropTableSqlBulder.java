/*
 * Produces the SQL to remove an Oracle table. For the two temporary table kinds it returns a
 * TRUNCATE statement instead, so the table definition stays and only its rows are removed.
 */
package com.zaldetra.arsys.server.persistence.sql.db.oracle;

import com.zaldetra.arsys.server.persistence.entry.SQLHelper;
import com.zaldetra.arsys.server.persistence.sql.AbstractDropTableSqlBuilder;
import com.zaldetra.arsys.server.persistence.sql.SqlBuilderFactory;
import com.zaldetra.arsys.server.persistence.sql.TruncateSqlBuilder;
import com.zaldetra.arsys.server.persistence.sql.table.dynamic.SubqueryTempTable;
import com.zaldetra.arsys.server.persistence.sql.table.dynamic.TempTableWithData;

/**
 * Oracle flavored Drop Table SQL builder; temporary tables are truncated instead.
 */
public class OracleDropTableSqlBulder extends AbstractDropTableSqlBuilder
{

	public OracleDropTableSqlBulder(SQLHelper sqlHelper)
	{
		super(sqlHelper);
	}
	
	@Override
	public String generateSQL(SQLHelper sqlHelper)
	{
		if(table instanceof SubqueryTempTable || table instanceof TempTableWithData)
		{
			// The truncate builder comes from the factory held by the helper passed in, so that
			// helper must be non-null on this path.
			SqlBuilderFactory factory = sqlHelper.getSqlBuilderFactory();
		    TruncateSqlBuilder truncateSqlBuilder = factory.getTruncateSqlBuilder();
		    truncateSqlBuilder.setTable(table);
		    return truncateSqlBuilder.generateSQL(sqlHelper);
		}
		else
		{
			return super.generateSQL(sqlHelper);
		}
	}
}
