/*
 * Binds the generic builder that lists table names with row counts to MySQL. It passes both the
 * helper and the factory that created it to the base class.
 */
package com.zaldetra.arsys.server.persistence.sql.db.mysql;

import com.zaldetra.arsys.server.persistence.entry.SQLHelper;
import com.zaldetra.arsys.server.persistence.sql.AbstractTableNamesWithRowCountSqlBuilder;
import com.zaldetra.arsys.server.persistence.sql.SqlBuilderFactory;

public class MySqlTableNamesWithRowCountSqlBuilder extends AbstractTableNamesWithRowCountSqlBuilder
{

	public MySqlTableNamesWithRowCountSqlBuilder(SQLHelper sqlHelper, SqlBuilderFactory sqlBuilderFactory)
	{
		super(sqlHelper, sqlBuilderFactory);
	}
}
