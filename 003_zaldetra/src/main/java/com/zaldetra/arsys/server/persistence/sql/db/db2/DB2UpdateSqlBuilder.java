/*
 * A DB2 update builder that only passes its SQLHelper to the base class and overrides nothing.
 */
package com.zaldetra.arsys.server.persistence.sql.db.db2;

import com.zaldetra.arsys.server.persistence.entry.SQLHelper;
import com.zaldetra.arsys.server.persistence.sql.AbstractUpdateSqlBuilder;

public class DB2UpdateSqlBuilder extends AbstractUpdateSqlBuilder {
	public DB2UpdateSqlBuilder(SQLHelper sqlHelper) {
		super(sqlHelper);
	}
}
