/*
 * Renders a time-only column for SQL Server selects by wrapping the qualified column in CONVERT
 * with the time style constant and aliasing the result back to the bare column name.
 */
package com.zaldetra.arsys.server.persistence.sql.db.mssql;

import com.zaldetra.arsys.server.persistence.sql.Column;
import com.zaldetra.arsys.server.persistence.sql.table.Table;

public class MsSqlTimeOnlyColumn extends Column {

	private static final String TIME_FORMAT_FOR_MSSQL = "HH:mm:ss";
	private static final String MSSQL_TIME_STYLE = "114"; 
	public MsSqlTimeOnlyColumn(Column column) {
		super(column);
	}

	@Override
    public String getFullName() {
    	String name = getName();
    	String ret = name;
        Table table = getTable();
        // A null or literal NULL name renders as NULL, and a column without a named table comes
        // back bare; otherwise the alias wins over the table name, so alias t and name C7 give
        // "CONVERT(VARCHAR(50), t.C7, 114) AS C7".
        if((name == null) || "NULL".equalsIgnoreCase(name)) {
        	return "NULL";
        }
        if((table != null) && (table.getName() != null)) {
        	ret = table.getAliasName() != null ? table.getAliasName() : table.getName();
        }
        else {
            return ret;
        }
        StringBuilder sb = new StringBuilder();
        sb.append("CONVERT(VARCHAR(50), ")
        .append(ret.trim())
        .append(".")
        .append(name)
        .append(", ").append(MSSQL_TIME_STYLE)
        .append(") AS ")
        .append(name);
        return sb.toString();
    }

	@Override
	public String getDataFormat() {
		return TIME_FORMAT_FOR_MSSQL;
	}
}
