/*
 * Arithmetic assignment applying one operator to a single operand.
 */
package com.zaldetra.arsys.domain.assignment;

public interface UnaryArithmeticExpressionForAssign extends
		ArithmeticExpression {
	Assignment getOperand();

	void setOperand(Assignment operand);

	void setOperator(OPERATOR op);
}
