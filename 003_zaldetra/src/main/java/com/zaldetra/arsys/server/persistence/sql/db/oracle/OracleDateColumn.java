/*
 * Column variant that reads an Oracle date-time as text through TO_CHAR and reports the Java
 * pattern that matches that text.
 */
package com.zaldetra.arsys.server.persistence.sql.db.oracle;

import com.zaldetra.arsys.server.persistence.sql.Column;
import com.zaldetra.arsys.server.persistence.sql.table.Table;

public class OracleDateColumn extends Column
{
	private static final String ORACLE_DATETIME_STRING = "'yyyy-mm-dd hh24:mi:ss'";
	/**
	 * Describes the same layout as ORACLE_DATETIME_STRING in Java pattern letters: Oracle mm
	 * (month) becomes MM, mi (minute) becomes mm, and hh24 becomes HH.
	 */
	private static final String DATETIME_FORMAT_FOR_ORACLE = "yyyy-MM-dd HH:mm:ss";

	/**
	 * Date/Time column for Oracle, selected as text,
	 * e.g. TO_CHAR(alias.f123123, 'yyyy-mm-dd hh24:mi:ss') AS f123123
	 * @param column
	 */
	public OracleDateColumn(Column column)
	{
		super(column);
	}


	@Override
	public String getFullName()
	{
		String name = getName();
		String ret = name; 

		Table table = getTable();
		// A missing name or the literal NULL renders as NULL; without a named table, the bare name
		// is returned.
		if (name == null || "NULL".equalsIgnoreCase(name))
		{
			return "NULL";
		}
		else if (table != null && table.getName() != null)
        {
			// The alias takes precedence over the table name and is trimmed. For example, alias
			// "T1 " and name f1 give TO_CHAR(T1.f1, 'yyyy-mm-dd hh24:mi:ss') AS f1.
			ret = table.getAliasName() != null ? table.getAliasName() : table.getName();
			ret = new StringBuilder("TO_CHAR(")
						.append(ret.trim())
						.append(".")
						.append(name)
						.append(", ")
						.append(ORACLE_DATETIME_STRING)
						.append(") AS ")
						.append(name)
						.toString();
        }
		return ret;

	}


	@Override
	public String getDataFormat()
	{
		return DATETIME_FORMAT_FOR_ORACLE;
	}

}
