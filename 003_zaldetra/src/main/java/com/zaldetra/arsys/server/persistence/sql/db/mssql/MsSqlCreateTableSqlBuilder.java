package com.zaldetra.arsys.server.persistence.sql.db.mssql;

import com.zaldetra.arsys.server.persistence.entry.SQLHelper;
import com.zaldetra.arsys.server.persistence.sql.AbstractCreateTableSqlBuilder;

/**
 * CREATE TABLE statements for Microsoft SQL Server. A subquery temp table is a session temporary
 * table, whose name SQL Server requires to start with '#'.
 */
public class MsSqlCreateTableSqlBuilder extends AbstractCreateTableSqlBuilder {

	public MsSqlCreateTableSqlBuilder(SQLHelper sqlHelper) {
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
