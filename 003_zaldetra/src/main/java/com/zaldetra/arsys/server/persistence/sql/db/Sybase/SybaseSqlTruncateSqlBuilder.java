/*
 * Uses the shared truncate SQL generation unchanged for Sybase, only passing the SQL helper to the
 * base class.
 */
package com.zaldetra.arsys.server.persistence.sql.db.Sybase;

import com.zaldetra.arsys.server.persistence.entry.SQLHelper;
import com.zaldetra.arsys.server.persistence.sql.AbstractTruncateSqlBuilder;

public class SybaseSqlTruncateSqlBuilder extends AbstractTruncateSqlBuilder {
	public SybaseSqlTruncateSqlBuilder(final SQLHelper sqlHelper) {
		super(sqlHelper);
	}
}
