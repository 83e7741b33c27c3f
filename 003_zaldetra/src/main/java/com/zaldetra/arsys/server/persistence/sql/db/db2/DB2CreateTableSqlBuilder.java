package com.zaldetra.arsys.server.persistence.sql.db.db2;

import com.zaldetra.arsys.server.persistence.entry.SQLHelper;
import com.zaldetra.arsys.server.persistence.sql.AbstractCreateTableSqlBuilder;

/**
 * CREATE TABLE statements for IBM DB2. A subquery temp table is a declared global temporary
 * table whose rows live until the connection ends.
 */
public class DB2CreateTableSqlBuilder extends AbstractCreateTableSqlBuilder {

	public DB2CreateTableSqlBuilder(SQLHelper sqlHelper) {
		super(sqlHelper);
	}

	@Override
	protected String generateSQLForSubqueryTempTable() {
		StringBuilder create = new StringBuilder();
		create.append("DECLARE GLOBAL TEMPORARY TABLE ").append(table.getName()).append(" (");
		addColumns(create);
		create.append(") ON COMMIT PRESERVE ROWS NOT LOGGED");
		return create.toString();
	}
}
