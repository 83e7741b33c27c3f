/*
 * SqlBuilder that is handed the table it generates SQL for.
 */
package com.zaldetra.arsys.server.persistence.sql;

import com.zaldetra.arsys.server.persistence.sql.table.Table;

public abstract interface CreateTableSqlBuilder extends SqlBuilder {
	public abstract void setTable(Table table);
}
