/*
 * Oracle drop-view builder that relies entirely on its base class and only forwards the SQL
 * helper.
 */
package com.zaldetra.arsys.server.persistence.sql.db.oracle;

import com.zaldetra.arsys.server.persistence.entry.SQLHelper;
import com.zaldetra.arsys.server.persistence.sql.AbstractDropViewSqlBuilder;

/**
 * Oracle flavored Drop View SQL builder.
 */
public class OracleDropViewSqlBuilder extends AbstractDropViewSqlBuilder
{

	public OracleDropViewSqlBuilder(SQLHelper sqlHelper)
	{
		super(sqlHelper);
	}
}
