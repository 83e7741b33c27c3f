package com.zaldetra.arsys.server.persistence.sql.criteria.operand;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;

import org.junit.Test;

public class StaticListOperandTest {

	/** toString renders string members as quoted literals, as it does for logging. */
	@Test
	public void toStringRendersStringMembers() {
		StaticListOperand list = new StaticListOperand(Arrays.<Operand>asList(new StringOperand("a"), new StringOperand("it's")));

		assertEquals("('a', 'it''s')", list.toString());
	}
}
