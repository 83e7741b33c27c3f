package com.zaldetra.arsys.server.persistence.sql.db.db2;

import com.zaldetra.arsys.server.persistence.entry.SQLHelper;
import com.zaldetra.arsys.server.persistence.sql.AbstractDropTableSqlBuilder;

/**
 * DROP TABLE statements for IBM DB2; the generic form applies as is.
 */
public class DB2DropTableSqlBuilder extends AbstractDropTableSqlBuilder {

	public DB2DropTableSqlBuilder(SQLHelper sqlHelper) {
		super(sqlHelper);
	}
}
