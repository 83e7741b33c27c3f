/*
 * Picks the operand for a date, date-only or time-only value by the external data type of the
 * field it is compared with. When isIntColumn reports an integer column, the superclass builds the
 * operand. Otherwise the held value is unwrapped and passed to the matching DB2 operand class.
 */
package com.zaldetra.arsys.server.persistence.sql.db.db2;

import com.zaldetra.arsys.domain.value.Value;
import com.zaldetra.arsys.domain.value.impl.DateInfo;
import com.zaldetra.arsys.domain.value.impl.Time;
import com.zaldetra.arsys.server.persistence.entry.SQLHelper;
import com.zaldetra.arsys.server.persistence.sql.criteria.operand.AbstractColumnOperandFactory;
import com.zaldetra.arsys.server.persistence.sql.criteria.operand.Operand;
import com.zaldetra.arsys.server.persistence.sql.criteria.operand.db2.DB2DateOnlyOperand;
import com.zaldetra.arsys.server.persistence.sql.criteria.operand.db2.DB2DateOperand;
import com.zaldetra.arsys.server.persistence.sql.criteria.operand.db2.DB2TimeOnlyOperand;

import java.util.Date;

/**
 * Operand factory for IBM DB2: date, date-only and time-only values compared with columns of the
 * database's own date types become DB2 literals; integer columns keep the generic operands.
 */
public class DB2OperandFactory extends AbstractColumnOperandFactory {

	public DB2OperandFactory(SQLHelper sqlHelper) {
		super(sqlHelper);
	}

	@Override
	public Operand getDateOperand(Value value, String extFieldDataType) {
		if (isIntColumn(extFieldDataType)) {
			return super.getDateOperand(value, extFieldDataType);
		}
		// value.getValue() must hold a java.util.Date here, or the cast throws ClassCastException.
		return new DB2DateOperand((Date) value.getValue());
	}

	@Override
	public Operand getDateOnlyOperand(Value value, String extFieldDataType) {
		if (isIntColumn(extFieldDataType)) {
			return super.getDateOnlyOperand(value, extFieldDataType);
		}
		// Here the held value must be a DateInfo for the cast to succeed.
		return new DB2DateOnlyOperand((DateInfo) value.getValue());
	}

	@Override
	public Operand getTimeOnlyOperand(Value value, String extFieldDataType) {
		if (isIntColumn(extFieldDataType)) {
			return super.getTimeOnlyOperand(value, extFieldDataType);
		}
		// Here the held value must be a Time; any other type fails the cast.
		return new DB2TimeOnlyOperand((Time) value.getValue());
	}
}
