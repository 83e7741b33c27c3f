package com.zaldetra.arsys.server.persistence.sql.db.Sybase;

import com.zaldetra.arsys.server.persistence.entry.SQLHelper;
import com.zaldetra.arsys.server.persistence.sql.AbstractDropTableSqlBuilder;

/**
 * The {@link SqlBuilder} class responsible for constructing SQL commands for
 * drop table for Sybase.
 * 
 */
public class SybaseSqlDropTableSqlBuilder extends AbstractDropTableSqlBuilder {

	/**
	 * DROP TABLE generation comes from the base builder; only the SQL helper is passed through.
	 */
	public SybaseSqlDropTableSqlBuilder(SQLHelper sqlHelper) {
		super(sqlHelper);
	}
}
