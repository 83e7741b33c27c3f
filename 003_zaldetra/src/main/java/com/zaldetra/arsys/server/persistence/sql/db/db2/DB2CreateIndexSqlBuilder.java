package com.zaldetra.arsys.server.persistence.sql.db.db2;

import com.zaldetra.arsys.server.persistence.entry.SQLHelper;
import com.zaldetra.arsys.server.persistence.sql.AbstractCreateIndexSqlBuilder;

/**
 * CREATE INDEX statements for IBM DB2; the generic form applies as is.
 */
public class DB2CreateIndexSqlBuilder extends AbstractCreateIndexSqlBuilder {

	public DB2CreateIndexSqlBuilder(SQLHelper sqlHelper) {
		super(sqlHelper);
	}
}
