/*
 * Oracle drop-index builder that uses the base class's statement generation unchanged, passing it
 * only the SQL helper.
 */
package com.zaldetra.arsys.server.persistence.sql.db.oracle;

import com.zaldetra.arsys.server.persistence.entry.SQLHelper;
import com.zaldetra.arsys.server.persistence.sql.AbstractDropIndexSqlBuilder;

/**
 * Oracle flavored Drop Index SQL builder.
 */
public class OracleDropIndexSqlBuilder extends AbstractDropIndexSqlBuilder
{

	public OracleDropIndexSqlBuilder(SQLHelper sqlHelper)
	{
		super(sqlHelper);
	}
}
