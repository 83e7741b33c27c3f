/*
 * Arithmetic assignment with two operand assignments, left and right, joined by one operator.
 */
package com.zaldetra.arsys.domain.assignment;

public interface BinaryArithmeticExpressionForAssign extends
		ArithmeticExpression {

	Assignment getLeft();

	void setLeft(Assignment left);

	void setOperator(OPERATOR op);

	Assignment getRight();

	void setRight(Assignment right);

}
