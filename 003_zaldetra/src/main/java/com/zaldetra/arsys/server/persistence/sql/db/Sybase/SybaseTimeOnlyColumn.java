/*
 * Replaces a time-only column's select expression with a Sybase CONVERT to text, and gives the
 * format that text follows.
 */
package com.zaldetra.arsys.server.persistence.sql.db.Sybase;

import com.zaldetra.arsys.server.persistence.sql.Column;
import com.zaldetra.arsys.server.persistence.sql.table.Table;

/**
 * A time-only column stored as a Sybase date type, read as its hh:mm:ss text (CONVERT style 108).
 */
public class SybaseTimeOnlyColumn extends Column {

	private static final String TIME_FORMAT_FOR_SYBASE = "HH:mm:ss";

	private static final String SYBASE_TIME_STYLE = "108";

	public SybaseTimeOnlyColumn(Column col) {
		super(col);
	}

	@Override
	public String getFullName() {
		String fullName = getName();
		String retFullName = fullName;
		Table prefixTable = getTable();
		// A missing name, or one that reads NULL in any case, yields the SQL NULL keyword instead
		// of a column reference.
		if (fullName == null || "NULL".equalsIgnoreCase(fullName)) {
			return "NULL";
		}
		// Without a table name the bare column name is returned, with no conversion.
		if (prefixTable == null || prefixTable.getName() == null) {
			return retFullName;
		}
		// The alias, when set, is the qualifier instead of the table name. For example, alias T
		// and column C give CONVERT(VARCHAR(8), T.C, 108) AS C, which keeps C as the result label.
		String tableName = prefixTable.getAliasName();
		if (tableName == null) {
			tableName = prefixTable.getName();
		}
		retFullName = new StringBuilder("CONVERT(").append("VARCHAR(8), ").append(tableName.trim()).append(".")
				.append(fullName).append(", ").append(SYBASE_TIME_STYLE).append(") AS ").append(fullName)
				.toString();
		return retFullName;
	}

	@Override
	public String getDataFormat() {
		return TIME_FORMAT_FOR_SYBASE;
	}
}
