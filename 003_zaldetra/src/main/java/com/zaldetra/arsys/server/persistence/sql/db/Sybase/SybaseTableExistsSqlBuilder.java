/*
 * Uses the shared table-existence query unchanged for Sybase, only passing the SQL helper to the
 * base class.
 */
package com.zaldetra.arsys.server.persistence.sql.db.Sybase;

import com.zaldetra.arsys.server.persistence.entry.SQLHelper;
import com.zaldetra.arsys.server.persistence.sql.AbstractTableExistsSqlBuilder;

public class SybaseTableExistsSqlBuilder extends AbstractTableExistsSqlBuilder {
	public SybaseTableExistsSqlBuilder(final SQLHelper sqlHelper) {
		super(sqlHelper);
	}
}
