/*
 * Supplies no DB2-specific truncate syntax; statements come from the base truncate builder, given
 * this SQLHelper.
 */
package com.zaldetra.arsys.server.persistence.sql.db.db2;

import com.zaldetra.arsys.server.persistence.entry.SQLHelper;
import com.zaldetra.arsys.server.persistence.sql.AbstractTruncateSqlBuilder;

public class DB2TruncateSqlBuilder extends AbstractTruncateSqlBuilder {
	/**
	 * @param sqlHelper The SQLHelper instance to use.
	 */
	public DB2TruncateSqlBuilder(SQLHelper sqlHelper) {
		super(sqlHelper);
	}
}
