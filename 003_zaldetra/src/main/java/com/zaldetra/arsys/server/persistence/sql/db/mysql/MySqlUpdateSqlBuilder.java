/*
 * MySQL update builder that adds nothing to the base class beyond forwarding the SQL helper.
 */
package com.zaldetra.arsys.server.persistence.sql.db.mysql;

import com.zaldetra.arsys.server.persistence.entry.SQLHelper;
import com.zaldetra.arsys.server.persistence.sql.AbstractUpdateSqlBuilder;

public class MySqlUpdateSqlBuilder extends AbstractUpdateSqlBuilder
{
	public MySqlUpdateSqlBuilder(SQLHelper sqlHelper) 
	{
		super(sqlHelper);
	}
}
