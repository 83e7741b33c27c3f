/*
 * Provides the PostgreSQL row-count builder, which adds nothing to the shared base and only passes
 * the helper and factory through.
 */
package com.zaldetra.arsys.server.persistence.sql.db.postgresql;

import com.zaldetra.arsys.server.persistence.entry.SQLHelper;
import com.zaldetra.arsys.server.persistence.sql.AbstractTableNamesWithRowCountSqlBuilder;
import com.zaldetra.arsys.server.persistence.sql.SqlBuilderFactory;

public class PostgreSQLTableNamesWithRowCountSqlBuilder extends AbstractTableNamesWithRowCountSqlBuilder {

	public PostgreSQLTableNamesWithRowCountSqlBuilder(final SQLHelper sqlHelper, final SqlBuilderFactory sqlBuilderFactory) {
		super(sqlHelper, sqlBuilderFactory);
	}
}
