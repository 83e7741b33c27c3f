package com.zaldetra.arsys.server.persistence.sql.db.Sybase;

import com.zaldetra.arsys.server.persistence.entry.SQLHelper;
import com.zaldetra.arsys.server.persistence.sql.AbstractTableNamesWithRowCountSqlBuilder;
import com.zaldetra.arsys.server.persistence.sql.SqlBuilderFactory;

/**
 * Table names with their row counts, for Sybase; the generic form applies as is.
 */
public class SybaseTableNamesWithRowCountSqlBuilder extends AbstractTableNamesWithRowCountSqlBuilder {

	public SybaseTableNamesWithRowCountSqlBuilder(SQLHelper sqlHelper, SqlBuilderFactory sqlBuilderFactory) {
		super(sqlHelper, sqlBuilderFactory);
	}
}
