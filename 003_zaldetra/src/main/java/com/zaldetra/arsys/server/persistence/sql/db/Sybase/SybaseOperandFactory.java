/*
 * Chooses how date, date-only and time literals are written into Sybase SQL. Each method asks the
 * inherited isIntColumn check about the external field data type. Integer-stored fields fall back
 * to the base factory's operands, and every other field gets a Sybase-specific operand built from
 * the unwrapped value.
 */
package com.zaldetra.arsys.server.persistence.sql.db.Sybase;

import com.zaldetra.arsys.domain.value.Value;
import com.zaldetra.arsys.domain.value.impl.DateInfo;
import com.zaldetra.arsys.domain.value.impl.Time;
import com.zaldetra.arsys.server.persistence.entry.SQLHelper;
import com.zaldetra.arsys.server.persistence.sql.criteria.operand.AbstractColumnOperandFactory;
import com.zaldetra.arsys.server.persistence.sql.criteria.operand.Operand;
import com.zaldetra.arsys.server.persistence.sql.criteria.operand.sybase.SybaseDateOnlyOperand;
import com.zaldetra.arsys.server.persistence.sql.criteria.operand.sybase.SybaseDateOperand;
import com.zaldetra.arsys.server.persistence.sql.criteria.operand.sybase.SybaseTimeOnlyOperand;

import java.util.Date;

/**
 * Operand factory that creates Sybase-specific date and time operands unless
 * the values are stored as integers.
 */
public class SybaseOperandFactory extends AbstractColumnOperandFactory {

    /**
     * The constructor used to set the SQL helper
     *
     * @param sqlHelper
     */
    public SybaseOperandFactory(SQLHelper sqlHelper) {
        super(sqlHelper);
    }

    @Override
    public Operand getDateOperand(Value value, String extFieldDataType) {
        if (isIntColumn(extFieldDataType)) {
            return super.getDateOperand(value, extFieldDataType);
        }
        // The value must hold a java.util.Date here; otherwise the cast throws ClassCastException.
        return new SybaseDateOperand((Date) value.getValue());
    }

    @Override
    public Operand getDateOnlyOperand(Value value, String extFieldDataType) {
        if (isIntColumn(extFieldDataType)) {
            return super.getDateOnlyOperand(value, extFieldDataType);
        }
        // Date-only values must carry a DateInfo for this cast to succeed.
        return new SybaseDateOnlyOperand((DateInfo) value.getValue());
    }

    @Override
    public Operand getTimeOnlyOperand(Value value, String extFieldDataType) {
        if (isIntColumn(extFieldDataType)) {
            return super.getTimeOnlyOperand(value, extFieldDataType);
        }
        // Time-only values must carry a Time; a null payload passes the cast and reaches the
        // operand as null.
        return new SybaseTimeOnlyOperand((Time) value.getValue());
    }
}
