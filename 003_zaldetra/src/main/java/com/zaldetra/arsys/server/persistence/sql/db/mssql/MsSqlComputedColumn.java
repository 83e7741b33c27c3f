/*
 * Represents a column whose SQL text is its name followed by a source column expression, and which
 * always reports itself as computed.
 */
package com.zaldetra.arsys.server.persistence.sql.db.mssql;

import com.zaldetra.arsys.server.persistence.sql.Column;
import com.zaldetra.arsys.server.persistence.sql.table.Table;

public class MsSqlComputedColumn extends Column {

    private Column sourceColumn;

    public MsSqlComputedColumn(String name, Table table, Column srcColumn) {
        super(name, table);
        sourceColumn = srcColumn;
    }

    @Override
    public String getSqlString() {
        StringBuilder sb = new StringBuilder();
        sb.append(getName());
        // With no source column the name is rendered alone, with no AS clause.
        if (sourceColumn != null) {
            sb.append(" AS ").append(sourceColumn.toString());
        }
        return sb.toString();
    }

    @Override
    public boolean isComputed() {
        return true;
    }
}
