/*
 * Chooses the operands for date, date-only and time-only values in SQL Server criteria. When
 * isIntColumn reports that the external field type is stored as an integer, the inherited operand
 * is used. Otherwise the raw value is wrapped in an MSSQL-specific operand.
 */
package com.zaldetra.arsys.server.persistence.sql.db.mssql;

import com.zaldetra.arsys.domain.value.Value;
import com.zaldetra.arsys.domain.value.impl.DateInfo;
import com.zaldetra.arsys.domain.value.impl.Time;
import com.zaldetra.arsys.server.persistence.entry.SQLHelper;
import com.zaldetra.arsys.server.persistence.sql.criteria.operand.AbstractColumnOperandFactory;
import com.zaldetra.arsys.server.persistence.sql.criteria.operand.Operand;
import com.zaldetra.arsys.server.persistence.sql.criteria.operand.mssql.MsSqlDateOnlyOperand;
import com.zaldetra.arsys.server.persistence.sql.criteria.operand.mssql.MsSqlDateOperand;
import com.zaldetra.arsys.server.persistence.sql.criteria.operand.mssql.MsSqlTimeOnlyOperand;

import java.util.Date;

public class MsSqlOperandFactory extends AbstractColumnOperandFactory {

    public MsSqlOperandFactory(SQLHelper sqlHelper) {
        super(sqlHelper);
    }

    @Override
    public Operand getDateOperand(Value value, String extFieldDataType) {
    	if(isIntColumn(extFieldDataType))
    		return super.getDateOperand(value, extFieldDataType);
        // value.getValue() must hold a java.util.Date here, or the cast throws ClassCastException;
        // the two methods below likewise require a DateInfo and a Time.
        return new MsSqlDateOperand((Date)value.getValue());
    }

    @Override
    public Operand getDateOnlyOperand(Value value, String extFieldDataType) {
    	if(isIntColumn(extFieldDataType))
    		return super.getDateOnlyOperand(value, extFieldDataType);
        return new MsSqlDateOnlyOperand((DateInfo)value.getValue());
    }

    @Override
    public Operand getTimeOnlyOperand(Value value, String extFieldDataType) {
    	if(isIntColumn(extFieldDataType))
    		return super.getTimeOnlyOperand(value, extFieldDataType);
        return new MsSqlTimeOnlyOperand((Time)value.getValue());
    }
}
