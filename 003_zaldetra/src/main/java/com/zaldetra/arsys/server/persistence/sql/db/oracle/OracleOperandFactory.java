/*
 * Chooses the operand used for date, date-only and time-only values in query criteria. When
 * isIntColumn(extFieldDataType) is true, the parent factory's operand is returned unchanged.
 * Otherwise the value's payload is cast to Date, DateInfo or Time and wrapped in the matching
 * Oracle operand. A payload of another class therefore throws ClassCastException at the cast.
 */
package com.zaldetra.arsys.server.persistence.sql.db.oracle;

import com.zaldetra.arsys.domain.value.Value;
import com.zaldetra.arsys.domain.value.impl.DateInfo;
import com.zaldetra.arsys.domain.value.impl.Time;
import com.zaldetra.arsys.server.persistence.entry.SQLHelper;
import com.zaldetra.arsys.server.persistence.sql.criteria.operand.AbstractColumnOperandFactory;
import com.zaldetra.arsys.server.persistence.sql.criteria.operand.Operand;
import com.zaldetra.arsys.server.persistence.sql.criteria.operand.oracle.OracleDateOnlyOperand;
import com.zaldetra.arsys.server.persistence.sql.criteria.operand.oracle.OracleDateOperand;
import com.zaldetra.arsys.server.persistence.sql.criteria.operand.oracle.OracleTimeOnlyOperand;

import java.util.Date;

public class OracleOperandFactory extends AbstractColumnOperandFactory
{
    public OracleOperandFactory(SQLHelper sqlHelper)
    {
        super(sqlHelper);
    }

    @Override
    public Operand getDateOperand(Value value, String extFieldDataType)
    {
         // This check runs before the cast, so integer-typed columns never reach the Date cast
         // below.
         if (isIntColumn(extFieldDataType)) {
             return super.getDateOperand(value, extFieldDataType);
         }
         return new OracleDateOperand((Date) value.getValue());
    }

    @Override
    public Operand getDateOnlyOperand(Value value, String extFieldDataType)
    {
        if (isIntColumn(extFieldDataType)) {
            return super.getDateOnlyOperand(value, extFieldDataType);
        }
        // The payload must be a DateInfo here, not a Date as in getDateOperand.
        return new OracleDateOnlyOperand((DateInfo) value.getValue());
    }

    @Override
    public Operand getTimeOnlyOperand(Value value, String extFieldDataType)
    {
        if (isIntColumn(extFieldDataType)) {
            return super.getTimeOnlyOperand(value, extFieldDataType);
        }
        // The payload must be a Time instance for this branch to succeed.
        return new OracleTimeOnlyOperand((Time) value.getValue());
    }
}
