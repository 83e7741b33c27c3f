/*
 * Column variant that reads an Oracle date as day/month/year text through TO_CHAR and reports the
 * matching Java pattern.
 */
package com.zaldetra.arsys.server.persistence.sql.db.oracle;

import com.zaldetra.arsys.server.persistence.sql.Column;
import com.zaldetra.arsys.server.persistence.sql.table.Table;

public class OracleDateOnlyColumn extends Column
{
	/**
	 * Java form of ORACLE_DATE_STRING: Oracle mm (month) becomes MM, with a two-digit day and a
	 * four-digit year in both.
	 */
	private static final String DATE_FORMAT_FOR_ORACLE = "dd/MM/yyyy";
	private static final String ORACLE_DATE_STRING = "'dd/mm/yyyy'";

	/**
	 * Date-only column for Oracle, selected as text,
	 * e.g. TO_CHAR(alias.f123123, 'dd/mm/yyyy') AS f123123
	 * @param column
	 */
	public OracleDateOnlyColumn(Column column)
	{
		super(column);
	}


	@Override
	public String getFullName()
	{
		String name = getName();
		String ret = name; 

		Table table = getTable();
		// NULL handling and the choice of alias match the date-time column; only the format
		// differs.
		if (name == null || "NULL".equalsIgnoreCase(name))
		{
			return "NULL";
		}
		else if (table != null && table.getName() != null)
        {
			ret = table.getAliasName() != null ? table.getAliasName() : table.getName();
			// For example, table T with no alias and name f2 give TO_CHAR(T.f2, 'dd/mm/yyyy') AS
			// f2.
			ret = new StringBuilder("TO_CHAR(")
						.append(ret.trim())
						.append(".")
						.append(name)
						.append(", ")
						.append(ORACLE_DATE_STRING)
						.append(") AS ")
						.append(name)
						.toString();
        }
		return ret;

	}

	
	@Override
	public String getDataFormat()
	{
		return DATE_FORMAT_FOR_ORACLE;
	}
	
}
