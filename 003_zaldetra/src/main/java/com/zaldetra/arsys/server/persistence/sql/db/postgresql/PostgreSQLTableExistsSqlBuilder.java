/*
 * Builds a pg_tables query that returns a row only when the builder's table exists, is owned by
 * the current user and sits in the current schema.
 */
package com.zaldetra.arsys.server.persistence.sql.db.postgresql;

import com.zaldetra.arsys.server.persistence.entry.SQLHelper;
import com.zaldetra.arsys.server.persistence.sql.AbstractTableExistsSqlBuilder;

public class PostgreSQLTableExistsSqlBuilder extends AbstractTableExistsSqlBuilder {

	public PostgreSQLTableExistsSqlBuilder(final SQLHelper sqlHelper) {
		super(sqlHelper);
	}

	@Override
	public String generateSQL(SQLHelper sqlHelper) {
		if (sqlHelper == null) {
			sqlHelper = this.sqlHelper;
		}
		super.validateBuilder();
        final StringBuilder builder = new StringBuilder();
        builder.append("SELECT * FROM ");
        builder.append(PostgreSQLSelectSqlBuilder.TABLES_TABLE);
        // The lowercased table name goes directly into quotes in the text rather than being bound;
        // table ABC gives tablename = 'abc'.
        builder.append(" WHERE tableowner = current_user AND schemaname = current_schema() AND tablename = '");
        builder.append(table.toString().toLowerCase());
        builder.append("'");
        return builder.toString();

	}

}
