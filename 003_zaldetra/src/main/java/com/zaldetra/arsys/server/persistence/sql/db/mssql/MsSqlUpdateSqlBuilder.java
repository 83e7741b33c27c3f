/*
 * Configures the base update builder for SQL Server by turning on its inherited skipComputedColumn
 * flag during construction.
 */
package com.zaldetra.arsys.server.persistence.sql.db.mssql;

import com.zaldetra.arsys.server.persistence.entry.SQLHelper;
import com.zaldetra.arsys.server.persistence.sql.AbstractUpdateSqlBuilder;

public class MsSqlUpdateSqlBuilder extends AbstractUpdateSqlBuilder {
	
	public MsSqlUpdateSqlBuilder(SQLHelper sqlHelper) {
		super(sqlHelper);
		skipComputedColumn = true;
	}
}
