/*
 * Builds the SQL table and column names of a join form: the table is "T" followed by the form id,
 * and each field column is "E" followed by the field id.
 */
package com.zaldetra.arsys.server.persistence.dao.entry.convertor;

import com.zaldetra.arsys.server.persistence.sql.Column;
import com.zaldetra.arsys.server.persistence.sql.table.Table;

/**
 * Convertor class to convert a join form id to its SQL table and columns.
 */
public final class JoinTableSQLConvertor {

    /**
     * LocalizedValueTableSQLConverter also reads this prefix to name the join form's table.
     */
    protected static final String JOIN_TABLE_PREFIX = "T";

    private static final String JOIN_FIELD_COLUMN_PREFIX = "E";

    private JoinTableSQLConvertor() {

    }


    public static Column convertToJoinFieldColumn(int fieldId, Table table) {
        return new Column(new StringBuilder(JOIN_FIELD_COLUMN_PREFIX).append(fieldId).toString(),
                table);
    }

    /**
     * For example, field 8 and form 12 give column "E8" on a new table "T12".
     */
    public static Column convertToJoinFieldColumn(int fieldId, int formID) {
        Column column =
                new Column(new StringBuilder(JOIN_FIELD_COLUMN_PREFIX).append(fieldId).toString(),
                        convertToTable(formID));
        return column;
    }

    public static Table convertToTable(int formID) {
        return new Table(new StringBuilder(JOIN_TABLE_PREFIX).append(formID).toString());
    }

}
