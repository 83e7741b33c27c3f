/*
 * Column copy for time-of-day values that selects itself as table.column AS column, so the result
 * set keeps the bare column name, and reports HH:mm:ss as the format for values read back.
 */
package com.zaldetra.arsys.server.persistence.sql.db.postgresql;

import com.zaldetra.arsys.server.persistence.sql.Column;
import com.zaldetra.arsys.server.persistence.sql.table.Table;

/**
 * 	TIME only column. Formats the time during data retrieval
 *
 */
public class PostgreSQLTimeOnlyColumn extends Column {
	private static final String TIME_FORMAT_FOR_POSTGRESQL = "HH:mm:ss";

	public PostgreSQLTimeOnlyColumn(Column column) {
		super(column);
	}

	/**
	 * 
	 * @return table_name.column_name AS column_name
	 */
	@Override
	public String getFullName() {
		String name = getName();
		String ret = name;
		Table table = getTable();

		// A null name or the literal NULL in any case yields the NULL keyword, and a column with
		// no named table keeps its bare name; for example, alias t1 and name C7 give t1.C7 AS C7.
		if (name != null && !"NULL".equalsIgnoreCase(name)) {
			if (table != null && table.getName() != null) {
				ret = table.getAliasName() != null ? table.getAliasName() : table.getName();
				ret = ret.trim() + "." + name + " AS " + name;
			}
		}
		else
			ret = "NULL";

		return ret;
	}

	/**
	 * @return HH:mm:ss format
	 */
	@Override
	public String getDataFormat() {
		return TIME_FORMAT_FOR_POSTGRESQL;
	}
}
