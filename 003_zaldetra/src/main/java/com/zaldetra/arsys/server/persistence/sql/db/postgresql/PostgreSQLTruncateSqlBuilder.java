/*
 * PostgreSQL truncate builder that adds nothing of its own; all SQL comes from the inherited base
 * builder.
 */
package com.zaldetra.arsys.server.persistence.sql.db.postgresql;

import com.zaldetra.arsys.server.persistence.entry.SQLHelper;
import com.zaldetra.arsys.server.persistence.sql.AbstractTruncateSqlBuilder;

public class PostgreSQLTruncateSqlBuilder extends AbstractTruncateSqlBuilder {

	public PostgreSQLTruncateSqlBuilder(SQLHelper sqlHelper) {
		super(sqlHelper);
	}
}
