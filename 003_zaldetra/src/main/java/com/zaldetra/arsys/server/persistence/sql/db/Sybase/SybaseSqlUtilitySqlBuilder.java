/*
 * Provides the Sybase form of two SQL pieces: '+' for string concatenation, and CONVERT(type,
 * column) for casting a column, with the type name taken from the SQL helper.
 */
package com.zaldetra.arsys.server.persistence.sql.db.Sybase;

import com.zaldetra.arsys.server.persistence.entry.SQLHelper;
import com.zaldetra.arsys.server.persistence.sql.Column;
import com.zaldetra.arsys.server.persistence.sql.UtilitySqlBuilder;

public class SybaseSqlUtilitySqlBuilder implements UtilitySqlBuilder {
	protected SQLHelper sqlHelper;

	public SybaseSqlUtilitySqlBuilder(final SQLHelper sqlHelper) {
		this.sqlHelper = sqlHelper;
	}

	@Override
	public String getConcatOperator() {
		return "+";
	}

	/**
	 * Returns a column whose name is a CONVERT expression around the original name. E.g. name C7
	 * with length 30 gives CONVERT(type (30) , C7), and a null length drops the size in
	 * parentheses.
	 */
	@Override
	public Column convertColumnType(final Column column, final int newType, final Integer length,
			final Integer oldType) {
		Column newColumn = new Column(column);
		String name = newColumn.getName();
		StringBuilder sb = new StringBuilder();
		sb.append("CONVERT(").append(sqlHelper.getTypeName(newType));
		if (length != null) {
			sb.append(" (").append(length).append(") ");
		}
		sb.append(", ").append(name).append(")");

		String newName = sb.toString();
		newColumn.setName(newName);

		return newColumn;
	}

}
