/*
 * Supplies the PostgreSQL insert-statement builder, and it takes every building step from
 * AbstractInsertSqlBuilder unchanged.
 */
package com.zaldetra.arsys.server.persistence.sql.db.postgresql;

import com.zaldetra.arsys.server.persistence.entry.SQLHelper;
import com.zaldetra.arsys.server.persistence.sql.AbstractInsertSqlBuilder;

/**
 * Builds an SQL insert string for PostgreSQL
 */
public class PostgreSQLInsertSqlBuilder extends AbstractInsertSqlBuilder {
	
	/**
	 * Passes the helper straight to the superclass.
	 */
	public PostgreSQLInsertSqlBuilder(SQLHelper sqlHelper) {
		super(sqlHelper);
	}
		
}
