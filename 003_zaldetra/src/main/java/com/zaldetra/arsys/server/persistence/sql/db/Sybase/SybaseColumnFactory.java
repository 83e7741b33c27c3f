package com.zaldetra.arsys.server.persistence.sql.db.Sybase;

import com.zaldetra.arsys.server.persistence.entry.SQLHelper;
import com.zaldetra.arsys.server.persistence.sql.Column;
import com.zaldetra.arsys.server.persistence.sql.criteria.operand.AbstractColumnOperandFactory;

/**
 * Column factory that wraps date and time columns in Sybase-specific columns
 * unless they are stored as integers.
 */
public class SybaseColumnFactory extends AbstractColumnOperandFactory {

    /**
     * The constructor used to set the SQL helper
     *
     * @param sqlHelper
     */
    public SybaseColumnFactory(SQLHelper sqlHelper) {
        super(sqlHelper);
    }

    @Override
    public Column getDateColumn(Column op, String extFieldDataType) {
        // Integer-stored columns keep the base factory's handling; only native date types are
        // wrapped in a CONVERT column.
        if (isIntColumn(extFieldDataType)) {
            return super.getDateColumn(op, extFieldDataType);
        }
        return new SybaseDateColumn(op);
    }

    @Override
    public Column getDateOnlyColumn(Column op, String extFieldDataType) {
        // Same integer check as getDateColumn, falling back to the base factory.
        if (isIntColumn(extFieldDataType)) {
            return super.getDateOnlyColumn(op, extFieldDataType);
        }
        return new SybaseDateOnlyColumn(op);
    }

    @Override
    public Column getTimeOnlyColumn(Column op, String extFieldDataType) {
        // Same integer check; native TIMEONLY columns get the Sybase wrapper.
        if (isIntColumn(extFieldDataType)) {
            return super.getTimeOnlyColumn(op, extFieldDataType);
        }
        return new SybaseTimeOnlyColumn(op);
    }
}
