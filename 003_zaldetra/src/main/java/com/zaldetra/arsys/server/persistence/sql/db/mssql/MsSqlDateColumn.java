/*
 * Wraps an existing column so that, when selected, its value is read as text through CONVERT, and
 * reports yyyy-MM-dd HH:mm:ss as its data format.
 */
package com.zaldetra.arsys.server.persistence.sql.db.mssql;

import com.zaldetra.arsys.server.persistence.sql.Column;
import com.zaldetra.arsys.server.persistence.sql.table.Table;

public class MsSqlDateColumn extends Column {
    private static final String DATETIME_FORMAT_FOR_MSSQL = "yyyy-MM-dd HH:mm:ss";
    private static final String MSSQL_DATETIME_STYLE = "120";

    public MsSqlDateColumn(Column column){
        super(column);
    }

    // Selects the column converted to text with CONVERT style 120 (yyyy-mm-dd hh:mi:ss)
    @Override
    public String getFullName() {
        String name = getName();
        String ret  = name;
        Table table = getTable();
        // A null name, or one equal to NULL in any case, yields the SQL literal NULL and never a
        // CONVERT expression.
        if (name == null || "NULL".equalsIgnoreCase(name) ) {
            return "NULL";
        }
       
        // The alias is preferred over the table name, so alias t and column c3 give
        // CONVERT(VARCHAR(50), t.c3, 120) AS c3. Without a named table the bare column name is
        // returned.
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
        return DATETIME_FORMAT_FOR_MSSQL;
    }
}
