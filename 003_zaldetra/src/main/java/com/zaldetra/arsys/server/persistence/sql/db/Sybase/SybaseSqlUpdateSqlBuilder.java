/*
 * Uses the shared update SQL generation unchanged for Sybase, only passing the SQL helper to the
 * base class.
 */
package com.zaldetra.arsys.server.persistence.sql.db.Sybase;

import com.zaldetra.arsys.server.persistence.entry.SQLHelper;
import com.zaldetra.arsys.server.persistence.sql.AbstractUpdateSqlBuilder;

public class SybaseSqlUpdateSqlBuilder extends AbstractUpdateSqlBuilder {
	public SybaseSqlUpdateSqlBuilder(final SQLHelper sqlHelper) {
		super(sqlHelper);
	}
}
