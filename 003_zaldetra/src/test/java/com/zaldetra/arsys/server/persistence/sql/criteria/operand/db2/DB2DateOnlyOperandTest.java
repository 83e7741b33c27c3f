/*
 * Builds a DB2DateOnlyOperand for 10 March 2025 and checks both ways it reaches SQL: bound through
 * setPreparedStatementParam, where the PreparedStatement keeps the value passed to setDate, and
 * written inline by generateSQL.
 */
package com.zaldetra.arsys.server.persistence.sql.criteria.operand.db2;

import static org.junit.Assert.assertEquals;

import com.zaldetra.arsys.domain.value.impl.DateInfo;
import com.zaldetra.arsys.server.persistence.sql.SqlBuilderContext;
import com.zaldetra.arsys.testsupport.Fake;

import java.sql.Date;
import java.sql.PreparedStatement;

import org.junit.Test;

public class DB2DateOnlyOperandTest {

	/** A date is bound, and written inline, with its four-digit year. */
	@Test
	public void dateIsBoundAndWrittenWithItsFullYear() throws Exception {
		DB2DateOnlyOperand operand = new DB2DateOnlyOperand(new DateInfo(2025, 3, 10));
		Object[] bound = new Object[1];
		// a[1] is setDate's second argument, the date value; a[0] would be the parameter index.
		PreparedStatement ps = Fake.of(PreparedStatement.class).on("setDate", a -> bound[0] = a[1]).build();

		operand.setPreparedStatementParam(ps, 1);

		assertEquals(Date.valueOf("2025-03-10"), bound[0]);
		// The inline form wraps TO_DATE with the YYYY-MM-DD pattern in DATE(); passing a null
		// SQLHelper shows generateSQL needs none for this operand.
		assertEquals("DATE(TO_DATE('2025-03-10','YYYY-MM-DD'))", operand.generateSQL(new SqlBuilderContext(null, false)));
	}
}
