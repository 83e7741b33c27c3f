package com.zaldetra.arsys.server.persistence.sql.db.postgresql;

import com.zaldetra.arsys.server.persistence.sql.Column;

/**
 * Copies the given column but always reports it as not computed.
 */
public class PostgreSQLComputedColumn extends Column {

	public PostgreSQLComputedColumn(Column column, Column nativeColumn) {
		super(column);
	}

    //Computed columns are not treated as computed for PostgreSQL
	@Override
    public boolean isComputed() {
        return false;
    }
}
