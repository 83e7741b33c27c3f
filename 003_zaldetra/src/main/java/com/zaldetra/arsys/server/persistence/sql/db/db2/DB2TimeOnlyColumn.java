package com.zaldetra.arsys.server.persistence.sql.db.db2;

import com.zaldetra.arsys.server.persistence.sql.Column;
import com.zaldetra.arsys.server.persistence.sql.table.Table;

public class DB2TimeOnlyColumn extends Column {

	/**
	 * This is what getDataFormat returns. It is separate from the TO_CHAR mask that getFullName
	 * uses.
	 */
	private static final String TIME_FORMAT_FOR_DB2 = "HH:MM:SS";

	private static final String DB2_TIME_STRING = "'HH24:MI:SS'";

	public DB2TimeOnlyColumn(Column from) {
		super(from);
	}
	
	/**
	 * Gets the full name of the current column object. For a time only column each
	 * SQL database selects the time in its own way, so each database
	 * overrides this method. DB2 syntax: TO_CHAR(&lt;table&gt;.&lt;column&gt;, &lt;format mask&gt;)
	 * AS &lt;column&gt;
	 */
	@Override
	public String getFullName() {
		String columnName = getName();
		String fullName = columnName;
		Table table = getTable();
		// A null name, or the literal NULL in any case, yields a bare NULL. With no table or table
		// name, the plain column name is returned.
		if ((columnName != null) && !"NULL".equalsIgnoreCase(columnName)) {
			if (table != null) {
				String tableName = table.getName();
				if (tableName != null) {
					String tableAlias = table.getAliasName();
					
					// When an alias is set it replaces the table name as qualifier, and it is
					// trimmed too. Example: alias t and column c give TO_CHAR(t.c, 'HH24:MI:SS')
					// AS c.
					if (tableAlias != null){
						tableName = tableAlias;
					}
					tableName = tableName.trim();
					StringBuilder timeFullName = new StringBuilder();
					timeFullName.append("TO_CHAR").append("(").append(tableName)
							.append(".").append(columnName).append(", ")
							.append(DB2_TIME_STRING).append(")").append(" AS ")
							.append(columnName);
					fullName = timeFullName.toString();
					
				}
			}
		} else {
			fullName = "NULL";
		}
		return fullName;
		
	}
	
	/**
	 * Gets the DataFormat of the current column object.
	 */
	@Override
	public String getDataFormat() {
		return TIME_FORMAT_FOR_DB2;
	}
}
