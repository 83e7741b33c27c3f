/*
 * Adds nothing to the base builder for listing table names with row counts; the constructor only
 * forwards the helper and the builder factory to it.
 */
package com.zaldetra.arsys.server.persistence.sql.db.mssql;

import com.zaldetra.arsys.server.persistence.entry.SQLHelper;
import com.zaldetra.arsys.server.persistence.sql.AbstractTableNamesWithRowCountSqlBuilder;
import com.zaldetra.arsys.server.persistence.sql.SqlBuilderFactory;

public class MsSqlTableNamesWithRowCountSqlBuilder extends
		AbstractTableNamesWithRowCountSqlBuilder {
	public MsSqlTableNamesWithRowCountSqlBuilder(SQLHelper sqlHelper,
			SqlBuilderFactory sqlBuilderFactory) {
		super(sqlHelper, sqlBuilderFactory);
	}

}
