/*
 * Evaluates one relational qualification twice through QualificationEvaluator: the left side
 * negates a value operand holding 5 and the right side is the value -5. Afterwards it checks that
 * the operand still holds 5.
 */
package com.zaldetra.arsys.server.domain.util.runtime;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.zaldetra.arsys.domain.assignment.ArithmeticExpression;
import com.zaldetra.arsys.domain.entry.impl.EntryImpl;
import com.zaldetra.arsys.domain.qual.RelationalQualification;
import com.zaldetra.arsys.domain.qual.impl.RelationalQualificationImpl;
import com.zaldetra.arsys.domain.qual.impl.UnaryArithmeticExpressionForQualImpl;
import com.zaldetra.arsys.domain.qual.impl.ValueOperand;
import com.zaldetra.arsys.domain.value.impl.ValueImpl;

import org.junit.Test;

public class QualificationEvaluatorTest {

	@Test
	public void negationLeavesTheOperandValueUnchanged() throws Exception {
		ValueOperand five = new ValueOperand(new ValueImpl(5));
		QualificationEvaluator evaluator = new QualificationEvaluator(null, new RelationalQualificationImpl(
				new UnaryArithmeticExpressionForQualImpl(ArithmeticExpression.OPERATOR.Negate, five),
				RelationalQualification.OPERATOR.Equal, new ValueOperand(new ValueImpl(-5))), new EntryImpl(), null);
		assertTrue(evaluator.qualify());
		// The second call passes only if the first left the operand alone; had it stored -5 there,
		// negation would give 5, which is not equal to -5.
		assertTrue(evaluator.qualify());
		assertEquals(5, five.getValue().getIntValue());
	}
}
