package com.zaldetra.arsys.server.persistence.sql.db.db2;

import com.zaldetra.arsys.server.persistence.entry.SQLHelper;
import com.zaldetra.arsys.server.persistence.sql.AbstractDropIndexSqlBuilder;

/**
 * DROP INDEX statements for IBM DB2; the generic form applies as is (DB2 index names are schema-wide).
 */
public class DB2DropIndexSqlBuilder extends AbstractDropIndexSqlBuilder {

	public DB2DropIndexSqlBuilder(SQLHelper sqlHelper) {
		super(sqlHelper);
	}
}
