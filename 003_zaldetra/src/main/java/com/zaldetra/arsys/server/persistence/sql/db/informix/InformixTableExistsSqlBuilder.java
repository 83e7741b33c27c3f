/*
 * Builds an Informix existence check that selects tabid from the systables catalog where tabname
 * equals the configured table's string form. A returned row means the table exists; no row means
 * it does not.
 */
package com.zaldetra.arsys.server.persistence.sql.db.informix;

import com.zaldetra.arsys.server.persistence.entry.SQLHelper;
import com.zaldetra.arsys.server.persistence.sql.AbstractTableExistsSqlBuilder;

public class InformixTableExistsSqlBuilder extends AbstractTableExistsSqlBuilder {

	public InformixTableExistsSqlBuilder(SQLHelper sqlHelper) {
		super(sqlHelper);
	}

	@Override
	public String generateSQL(SQLHelper sqlHelper) {
		if (sqlHelper == null) {
			sqlHelper = this.sqlHelper;
		}
		validateBuilder();
		StringBuilder sql = new StringBuilder();
		sql.append("SELECT tabid FROM systables WHERE tabname = '");
		sql.append(table.toString()).append("'");
		return sql.toString();
	}
}
