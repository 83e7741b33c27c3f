/*
 * Produces PostgreSQL column wrappers for date, date-only, time-only and computed columns. Each
 * date or time request first asks the inherited isIntColumn about the external field type. If it
 * is true, the base factory's result is returned; otherwise the column is wrapped in the matching
 * PostgreSQL class.
 */
package com.zaldetra.arsys.server.persistence.sql.db.postgresql;

import com.zaldetra.arsys.server.persistence.entry.SQLHelper;
import com.zaldetra.arsys.server.persistence.sql.Column;
import com.zaldetra.arsys.server.persistence.sql.criteria.operand.AbstractColumnOperandFactory;

public class PostgreSQLColumnFactory extends AbstractColumnOperandFactory {

    public PostgreSQLColumnFactory(SQLHelper sqlHelper) {
        super(sqlHelper);
    }

    @Override
    public Column getDateColumn(Column column, String extFldDataType) {
        if (isIntColumn(extFldDataType)) {
            return super.getDateColumn(column, extFldDataType);
        }

        return new PostgreSQLDateColumn(column);
    }

    @Override
    public Column getDateOnlyColumn(Column column, String extFldDataType) {
        if (isIntColumn(extFldDataType)) {
            return super.getDateOnlyColumn(column, extFldDataType);
        }

        return new PostgreSQLDateOnlyColumn(column);
    }

    @Override
    public Column getTimeOnlyColumn(Column column, String extFldDataType) {
        if (isIntColumn(extFldDataType)) {
            return super.getTimeOnlyColumn(column, extFldDataType);
        }

        return new PostgreSQLTimeOnlyColumn(column);
    }

    /**
     * There is no integer check here, so every computed column is wrapped. The wrapper is built
     * through super(column) and reports isComputed as false.
     */
    @Override
    public Column getComputedColumn(Column column, Column nativeColumn) {
        return new PostgreSQLComputedColumn(column, nativeColumn);
    }
}
