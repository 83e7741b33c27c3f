/*
 * Expression that wraps either an assignment or an arithmetic or relational operand, each with its
 * own getter and setter, and can be cloned.
 */
package com.zaldetra.arsys.domain.assignment;

import com.zaldetra.arsys.domain.qual.ArithmeticOrRelationalOperand;

public interface ValueExpression extends Assignment, Expression, ArithmeticOrRelationalOperand {

	Assignment getValueAssignment();
	void setValueAssignment(Assignment va);
	
	ArithmeticOrRelationalOperand getArithmeticOrRelationalOperand();
	void setArithmeticOrRelationalOperand(ArithmeticOrRelationalOperand expression);
	
	public Object clone()
			throws CloneNotSupportedException;
	
}
