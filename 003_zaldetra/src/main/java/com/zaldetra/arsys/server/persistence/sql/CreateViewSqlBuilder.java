/*
 * SqlBuilder handed a view, as a Table, plus the SelectSqlBuilder that supplies the view's query.
 */
package com.zaldetra.arsys.server.persistence.sql;

import com.zaldetra.arsys.server.persistence.sql.table.Table;

public abstract interface CreateViewSqlBuilder extends SqlBuilder {
	public abstract void setView(Table table);

	public abstract void setSelectSqlBuilder(SelectSqlBuilder selectSqlBuilder);
}
