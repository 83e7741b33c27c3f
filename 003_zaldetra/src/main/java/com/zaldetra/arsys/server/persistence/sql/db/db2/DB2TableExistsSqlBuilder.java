/*
 * Builds a DB2 catalog query on SYSCAT.TABLES that compares TABSCHEMA with the configured table's
 * string form. validateBuilder runs before any text is appended.
 */
package com.zaldetra.arsys.server.persistence.sql.db.db2;

import com.zaldetra.arsys.server.persistence.entry.SQLHelper;
import com.zaldetra.arsys.server.persistence.sql.AbstractTableExistsSqlBuilder;

public class DB2TableExistsSqlBuilder extends AbstractTableExistsSqlBuilder {

	public DB2TableExistsSqlBuilder(SQLHelper sqlHelper) {
		super(sqlHelper);
	}

	@Override
	public String generateSQL(SQLHelper sqlHelper) {
		if (sqlHelper == null) {
			sqlHelper = this.sqlHelper;
		}
		validateBuilder();
		StringBuilder sql = new StringBuilder();
		sql.append("SELECT tabname FROM SYSCAT.TABLES WHERE TABSCHEMA = '");
		// TYPE='U' keeps only user-defined tables and leaves out views and other catalog entries.
		sql.append(table.toString()).append("' AND TYPE='U'");
		return sql.toString();
	}
}
