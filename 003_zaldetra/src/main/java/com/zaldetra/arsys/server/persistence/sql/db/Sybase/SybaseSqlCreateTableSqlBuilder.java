package com.zaldetra.arsys.server.persistence.sql.db.Sybase;

import com.zaldetra.arsys.server.persistence.entry.SQLHelper;
import com.zaldetra.arsys.server.persistence.sql.AbstractCreateTableSqlBuilder;

/**
 * CREATE TABLE statements for Sybase. A subquery temp table is a session temporary table, whose
 * name Sybase requires to start with '#'.
 */
public class SybaseSqlCreateTableSqlBuilder extends AbstractCreateTableSqlBuilder {

	public SybaseSqlCreateTableSqlBuilder(SQLHelper sqlHelper) {
		super(sqlHelper);
	}

	@Override
	protected String generateSQLForSubqueryTempTable() {
		StringBuilder create = new StringBuilder();
		String name = table.getName();
		create.append("CREATE TABLE ").append(name.startsWith("#") ? name : "#" + name).append(" (");
		addColumns(create);
		create.append(")");
		return create.toString();
	}
}
