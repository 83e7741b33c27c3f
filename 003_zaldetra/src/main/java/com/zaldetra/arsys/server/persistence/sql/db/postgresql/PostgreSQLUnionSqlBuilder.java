/*
 * PostgreSQL union builder that hands the SQL helper to the base class and inherits all its
 * behaviour.
 */
package com.zaldetra.arsys.server.persistence.sql.db.postgresql;

import com.zaldetra.arsys.server.persistence.entry.SQLHelper;
import com.zaldetra.arsys.server.persistence.sql.AbstractUnionSqlBuilder;

public class PostgreSQLUnionSqlBuilder extends AbstractUnionSqlBuilder {
	public PostgreSQLUnionSqlBuilder(SQLHelper sqlHelper) {
		super(sqlHelper);
	}
}
