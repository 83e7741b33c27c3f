package com.zaldetra.arsys.server.persistence.sql.db.Sybase;

import com.zaldetra.arsys.server.persistence.entry.SQLHelper;
import com.zaldetra.arsys.server.persistence.sql.AbstractUnionSqlBuilder;

/**
 * UNION statements for Sybase; the generic form applies as is.
 */
public class SybaseUnionSqlBuilder extends AbstractUnionSqlBuilder {

	public SybaseUnionSqlBuilder(SQLHelper sqlHelper) {
		super(sqlHelper);
	}
}
