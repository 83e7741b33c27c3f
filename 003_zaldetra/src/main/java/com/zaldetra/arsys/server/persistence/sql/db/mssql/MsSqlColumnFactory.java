/*
 * Chooses the column wrapper used for date, date-only, time-only and computed columns when
 * building MS SQL statements. For the three temporal kinds, a column whose external datatype
 * isIntColumn accepts keeps the inherited handling, and any other gets an MS SQL specific wrapper
 * built from the same column.
 */
package com.zaldetra.arsys.server.persistence.sql.db.mssql;

import com.zaldetra.arsys.server.persistence.entry.SQLHelper;
import com.zaldetra.arsys.server.persistence.sql.Column;
import com.zaldetra.arsys.server.persistence.sql.criteria.operand.AbstractColumnOperandFactory;

public class MsSqlColumnFactory extends AbstractColumnOperandFactory {

    public MsSqlColumnFactory(SQLHelper sqlHelper) {
        super(sqlHelper);
    }


    @Override
    public Column getDateColumn(Column column, String extDatatype) {
        // Checked first so that integer-typed columns never reach the MS SQL wrapper.
        if (isIntColumn(extDatatype))
            return super.getDateColumn(column, extDatatype);        
        return new MsSqlDateColumn(column);
    }

    @Override
    public Column getDateOnlyColumn(Column column, String extDatatype) {
        if (isIntColumn(extDatatype))
            return super.getDateOnlyColumn(column, extDatatype);        
        return new MsSqlDateOnlyColumn(column);
    }

    @Override
    public Column getTimeOnlyColumn(Column column, String extDatatype) {

        if (isIntColumn(extDatatype))
            return super.getTimeOnlyColumn(column, extDatatype);

        return new MsSqlTimeOnlyColumn(column);
    }

    @Override
    public Column getComputedColumn(Column column, Column srcColumn) {
        // Only the name and table of column are kept, and srcColumn supplies the expression
        // rendered after AS.
        return new MsSqlComputedColumn(column.getName(), column.getTable(), srcColumn);
    }
}
