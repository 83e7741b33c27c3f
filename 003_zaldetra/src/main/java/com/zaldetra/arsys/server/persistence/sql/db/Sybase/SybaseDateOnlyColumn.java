/*
 * Renders a wrapped date-only column for Sybase SELECT lists by converting it to a string, and
 * reports the Java date pattern that callers should use to parse that string.
 */
package com.zaldetra.arsys.server.persistence.sql.db.Sybase;

import com.zaldetra.arsys.server.persistence.sql.Column;
import com.zaldetra.arsys.server.persistence.sql.table.Table;

/**
 * Used for storing DATEONLY
 */
public class SybaseDateOnlyColumn extends Column {

    private static final String DATE_FORMAT_FOR_SYBASE = "yyyy-MM-dd";
    private static final String SYBASE_DATETIME_STYLE = "120";

    /**
     * The main constructor that accepts another {@link Column} as the
     * parameter
     *
     * @param col
     */
    public SybaseDateOnlyColumn(Column col) {
        super(col);
    }

    @Override
    public String getFullName() {
        String fullName = getName();
        String retFullName = fullName;
        Table prefixTable = getTable();
        // A missing name or the literal NULL yields the bare NULL keyword, so no CONVERT is
        // wrapped around nothing.
        if (fullName == null || "NULL".equalsIgnoreCase(fullName)) {
            return "NULL";
        }

        // Without a named table, the plain column name is returned without conversion.
        if (prefixTable == null || prefixTable.getName() == null) {
            return retFullName;
        }

        // If there is an alias specified for the table use it
        String tableName = prefixTable.getAliasName();
        if (tableName == null) {
            tableName = prefixTable.getName();
        }

        // Example: alias t and column C3 give CONVERT(VARCHAR(50), t.C3, 120) AS C3, which keeps
        // the result column under its original name.
        retFullName = new StringBuilder("CONVERT(").append("VARCHAR(50), ").append(tableName.trim()).append(".")
                .append(fullName).append(", ").append(SYBASE_DATETIME_STYLE).append(") AS ").append(fullName)
                .toString();

        return retFullName;
    }

    @Override
    public String getDataFormat() {
        return DATE_FORMAT_FOR_SYBASE;
    }
}
