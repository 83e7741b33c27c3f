package com.zaldetra.arsys.server.persistence.sql.db.Sybase;

import com.zaldetra.arsys.server.persistence.sql.Column;
import com.zaldetra.arsys.server.persistence.sql.table.Table;

/**
 * Date column that handles the DATETIME values from the DB
 */
public class SybaseDateColumn extends Column {

    /**
     * The date format pattern for Sybase
     */
    private static final String DATETIME_FORMAT_FOR_SYBASE = "yyyy-MM-dd HH:mm:ss";
    /**
     * Style code passed to CONVERT; getDataFormat returns the pattern the converted text is read
     * with.
     */
    private static final String SYBASE_DATETIME_STYLE = "120";

    /**
     * The main constructor that states the original column or other SQL
     * generator to convert in to a DATETIME data type
     *
     * @param col
     */
    public SybaseDateColumn(Column col) {
        super(col);
    }

    @Override
    public String getFullName() {
        String fullName = getName();
        String retFullName = fullName;
        Table prefixTable = getTable();
        // A missing name or the literal NULL becomes the bare NULL keyword, never wrapped in
        // CONVERT.
        if (fullName == null || "NULL".equalsIgnoreCase(fullName)) {
            return "NULL";
        }

        // Without a table name there is no qualifier, so the plain column name is returned
        // unconverted.
        if (prefixTable == null || prefixTable.getName() == null) {
            return retFullName;
        }

        // If there is an alias specified for the table use it
        String tableName = prefixTable.getAliasName();
        if (tableName == null) {
            tableName = prefixTable.getName();
        }

        // Example: table T and column C give CONVERT(VARCHAR(50), T.C, 120) AS C, so the result
        // column keeps the source column's name.
        retFullName = new StringBuilder("CONVERT(").append("VARCHAR(50), ").append(tableName.trim()).append(".")
                .append(fullName).append(", ").append(SYBASE_DATETIME_STYLE).append(") AS ").append(fullName)
                .toString();

        return retFullName;
    }

    @Override
    public String getDataFormat() {
        return DATETIME_FORMAT_FOR_SYBASE;
    }
}
