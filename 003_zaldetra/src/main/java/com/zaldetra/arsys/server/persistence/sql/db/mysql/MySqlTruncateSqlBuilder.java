/*
 * MySQL truncate builder with no overrides; it only forwards the SQL helper to its base class.
 */
package com.zaldetra.arsys.server.persistence.sql.db.mysql;

import com.zaldetra.arsys.server.persistence.entry.SQLHelper;
import com.zaldetra.arsys.server.persistence.sql.AbstractTruncateSqlBuilder;

public class MySqlTruncateSqlBuilder extends AbstractTruncateSqlBuilder {

	public MySqlTruncateSqlBuilder(SQLHelper sqlHelper) {
		super(sqlHelper);
	}

}
