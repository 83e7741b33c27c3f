/*
 * An Informix table-names-with-row-count builder with no overrides. It hands the SQLHelper and the
 * owning factory to the base class, and all SQL comes from there.
 */
package com.zaldetra.arsys.server.persistence.sql.db.informix;

import com.zaldetra.arsys.server.persistence.entry.SQLHelper;
import com.zaldetra.arsys.server.persistence.sql.AbstractTableNamesWithRowCountSqlBuilder;
import com.zaldetra.arsys.server.persistence.sql.SqlBuilderFactory;

public class InformixTableNamesWithRowCountSqlBuilder extends AbstractTableNamesWithRowCountSqlBuilder {

	public InformixTableNamesWithRowCountSqlBuilder(SQLHelper sqlHelper, SqlBuilderFactory sqlBuilderFactory) {
		super(sqlHelper, sqlBuilderFactory);
	}

}
