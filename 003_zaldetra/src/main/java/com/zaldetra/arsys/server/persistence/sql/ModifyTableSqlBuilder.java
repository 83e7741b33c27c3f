/*
 * Builds the statement list for altering a table. Callers set the old and new table, the old and
 * new column or a column to drop, and a ColumnAction or TableAction naming the change.
 */
package com.zaldetra.arsys.server.persistence.sql;

import com.zaldetra.arsys.server.persistence.sql.table.Table;

public abstract interface ModifyTableSqlBuilder extends MultipleSqlsBuilder {
	public abstract void setOldTable(Table table);

	public abstract void setOldTable(String table);

	public abstract void setTable(Table table);

	public abstract void setTable(String table);

	public abstract void setOldColumn(Column column);

	public abstract void setColumn(Column column);

	public abstract void setColumnForDrop(Column table);

	public abstract void setAction(ColumnAction action);

	public abstract void setTableAction(TableAction action);

	public static enum TableAction {
		Modify_Name;
	}

	public static enum ColumnAction {
		Add, Modify, Modify_Type, Modify_Length, Modify_Name, Remove;
	}
}
