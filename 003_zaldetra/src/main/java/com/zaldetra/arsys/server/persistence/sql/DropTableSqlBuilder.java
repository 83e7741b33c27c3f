/*
 * SqlBuilder for dropping a table, identified by name or by a Table object.
 */
package com.zaldetra.arsys.server.persistence.sql;

import com.zaldetra.arsys.server.persistence.sql.table.Table;

public abstract interface DropTableSqlBuilder extends SqlBuilder {
	public abstract void setTable(String tableName);

	public abstract void setTable(Table table);
}
