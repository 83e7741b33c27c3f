/*
 * Wraps a column for date-only values: it selects the column as text through CONVERT with style
 * 120 and reports yyyy-MM-dd as its data format.
 */
package com.zaldetra.arsys.server.persistence.sql.db.mssql;

import com.zaldetra.arsys.server.persistence.sql.Column;
import com.zaldetra.arsys.server.persistence.sql.table.Table;

public class MsSqlDateOnlyColumn extends Column {   

    private static final String DATE_FORMAT_FOR_MSSQL = "yyyy-MM-dd";
    private static final String MSSQL_DATETIME_STYLE = "120";

    public MsSqlDateOnlyColumn(Column column){
        super(column);
    }

    @Override
    public String getFullName() {
        String name = getName();
        String ret  = name;
        Table table = getTable();
        // A null name, or NULL in any case, returns the SQL literal NULL.
        if (name == null || "NULL".equalsIgnoreCase(name) ) {
            return "NULL";
        }
       
        // Needs a named table. The alias is preferred and trimmed, so alias ' x ' and column d
        // give CONVERT(VARCHAR(50), x.d, 120) AS d.
        if (table != null && table.getName() != null) {
            ret = table.getAliasName() != null ?  table.getAliasName() : table.getName();            
            ret = new StringBuilder("CONVERT(VARCHAR(50), ")
            .append(ret.trim())
            .append(".")
            .append(name)
            .append(", ")
            .append(MSSQL_DATETIME_STYLE)
            .append(") AS ").append(name).toString();
        }
        return ret;
    }

    @Override
    public String getDataFormat() {
        return DATE_FORMAT_FOR_MSSQL;
    }
}
