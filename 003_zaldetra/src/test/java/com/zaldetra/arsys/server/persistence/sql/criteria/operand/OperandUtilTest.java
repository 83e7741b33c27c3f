package com.zaldetra.arsys.server.persistence.sql.criteria.operand;

import static org.junit.Assert.assertEquals;

import com.zaldetra.arsys.domain.value.DataType;
import com.zaldetra.arsys.server.persistence.sql.SqlBuilderContext;

import org.junit.Test;

public class OperandUtilTest {

	private static Operand julianDay() {
		Operand operand = new NumericalOperand(2460000);
		operand.setSourceDataType(DataType.DATE);
		return operand;
	}

	/** A DATE operand on Oracle is a Julian day number, read with the quoted 'J' format. */
	@Test
	public void oracleDateOperandIsAClosedJulianToDate() {
		SqlBuilderContext context = new SqlBuilderContext(null, false);

		assertEquals("(TO_DATE(2460000,'J'))", OperandUtil.convertToOracleDate(context, julianDay()));
		assertEquals("(TO_DATE(2460000,'J'))", OperandUtil.convertToOracleDateWithTimeZone(context, julianDay()));
	}
}
