/*
 * PostgreSQL update builder that writes each column by its bare name, with no table prefix, and
 * leaves statement generation to the base update builder.
 */
package com.zaldetra.arsys.server.persistence.sql.db.postgresql;

import com.zaldetra.arsys.server.persistence.entry.SQLHelper;
import com.zaldetra.arsys.server.persistence.sql.AbstractUpdateSqlBuilder;
import com.zaldetra.arsys.server.persistence.sql.Column;

public class PostgreSQLUpdateSqlBuilder extends AbstractUpdateSqlBuilder {
    public PostgreSQLUpdateSqlBuilder(SQLHelper sqlHelper) {
		super(sqlHelper);
    }

    /**
     * The stored name is returned exactly as it is, unquoted and unchanged.
     */
    @Override
    protected String getColumnName(Column col) {
        String columnName = col.getName();
        return columnName;
        
    }
    @Override
	public String generateSQL(SQLHelper helper) {
		return super.generateSQL(helper);
	}
}
