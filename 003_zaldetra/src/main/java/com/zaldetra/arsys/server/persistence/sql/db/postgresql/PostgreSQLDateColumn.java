package com.zaldetra.arsys.server.persistence.sql.db.postgresql;

import com.zaldetra.arsys.server.persistence.sql.Column;
import com.zaldetra.arsys.server.persistence.sql.table.Table;

/**
 * Date-and-time column whose select text and format are PostgreSQL-specific.
 */
public class PostgreSQLDateColumn extends Column {

    /**
     * Twenty-four-hour clock and whole seconds, with no fractional part.
     */
    private static final String DATETIME_FORMAT_FOR_POSTGRESQL = "yyyy-MM-dd HH:mm:ss";

    /**
     * Constructs a date column as a copy of the given column.
     * 
     * @param column copy-source column
     */
    public PostgreSQLDateColumn(Column column) {
        super(column);
    }

    /**
     * @return a full name of this column
     */
    @Override
    public String getFullName() {
        final String name = getName();
        String ret = name;

        Table table = getTable();
        // A null name, or a name equal to "NULL" in any case, selects the literal NULL.
        if (name != null && !"NULL".equalsIgnoreCase(name)) {
            // Without a named table the bare column name is returned unqualified.
            if (table != null && table.getName() != null) {
                ret = table.getAliasName() != null ? table.getAliasName() : table.getName(); // If no Alias name is
                                                                                              // there, use the table
                                                                                              // name
                ret = new StringBuilder(ret.trim()).append(".").append(name).append(" AS ").append(name)
                        .toString();
            }
            return ret;
        } else {
            return "NULL";
        }
    }

    /**
     * @see com.zaldetra.arsys.server.persistence.sql.Column#getDataFormat()
     */
    @Override
    public String getDataFormat() {
        return DATETIME_FORMAT_FOR_POSTGRESQL;
    }

}
