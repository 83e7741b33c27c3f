package com.zaldetra.arsys.server.persistence.sql.db.db2;

import com.zaldetra.arsys.server.persistence.entry.SQLHelper;
import com.zaldetra.arsys.server.persistence.sql.AbstractDropViewSqlBuilder;

/**
 * DROP VIEW statements for IBM DB2; the generic form applies as is.
 */
public class DB2DropViewSqlBuilder extends AbstractDropViewSqlBuilder {

	public DB2DropViewSqlBuilder(SQLHelper sqlHelper) {
		super(sqlHelper);
	}
}
