/*
 * SqlBuilder for dropping a view, given its name or a Table describing it.
 */
package com.zaldetra.arsys.server.persistence.sql;

import com.zaldetra.arsys.server.persistence.sql.table.Table;

public abstract interface DropViewSqlBuilder extends SqlBuilder {
	public abstract void setView(String viewName);

	public abstract void setView(Table view);
}
