/*
 * A DB2 table-names-with-row-count builder with no DB2-specific behaviour. All SQL comes from the
 * base builder, which receives the SQLHelper and factory passed to the constructor.
 */
package com.zaldetra.arsys.server.persistence.sql.db.db2;

import com.zaldetra.arsys.server.persistence.entry.SQLHelper;
import com.zaldetra.arsys.server.persistence.sql.AbstractTableNamesWithRowCountSqlBuilder;
import com.zaldetra.arsys.server.persistence.sql.SqlBuilderFactory;

public class DB2TableNamesWithRowCountSqlBuilder extends AbstractTableNamesWithRowCountSqlBuilder {
	public DB2TableNamesWithRowCountSqlBuilder(SQLHelper sqlHelper, SqlBuilderFactory sqlBuilderFactory) {
		super(sqlHelper, sqlBuilderFactory);

	}
}
