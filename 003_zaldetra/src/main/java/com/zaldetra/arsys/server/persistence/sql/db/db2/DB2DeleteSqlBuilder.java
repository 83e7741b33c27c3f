package com.zaldetra.arsys.server.persistence.sql.db.db2;

import com.zaldetra.arsys.server.persistence.entry.SQLHelper;
import com.zaldetra.arsys.server.persistence.sql.AbstractDeleteSqlBuilder;

/**
 * DELETE statements for IBM DB2; the generic form (DELETE FROM table WHERE criteria) applies as is.
 */
public class DB2DeleteSqlBuilder extends AbstractDeleteSqlBuilder {

	public DB2DeleteSqlBuilder(SQLHelper sqlHelper) {
		super(sqlHelper);
	}
}
