/*
 * Models an arithmetic operation on one Assignment operand, which may itself be an expression, so
 * objects nest into a tree with this as one node. clone copies the operand deeply through its own
 * clone, while equals, hashCode and toString recurse into it. Operator and operand can be changed
 * through setters at any time, which changes the hash as well.
 */
package com.zaldetra.arsys.domain.assignment.impl;

import com.zaldetra.arsys.domain.assignment.Assignment;
import com.zaldetra.arsys.domain.assignment.UnaryArithmeticExpressionForAssign;

/**
 * Arithmetic operation on one assignment (the negation).
 */
public class UnaryArithmeticExpressionForAssignImpl implements UnaryArithmeticExpressionForAssign {

	private static final long serialVersionUID = 3092738165024470167L;

	private OPERATOR operator;

	private Assignment operand;

	/**
	 * Leaves operator and operand null; the setters must fill them before the expression is used.
	 */
	public UnaryArithmeticExpressionForAssignImpl() {
	}

	public UnaryArithmeticExpressionForAssignImpl(OPERATOR operator, Assignment operand) {
		this.operator = operator;
		this.operand = operand;
	}

	@Override
	public AssignType getAssignType() {
		return AssignType.Arith;
	}

	@Override
	public OPERATOR getOperator() {
		return operator;
	}

	@Override
	public void setOperator(OPERATOR op) {
		this.operator = op;
	}

	@Override
	public Assignment getOperand() {
		return operand;
	}

	@Override
	public void setOperand(Assignment operand) {
		this.operand = operand;
	}

	@Override
	public Object clone() throws CloneNotSupportedException {
		// super.clone shares the operator; the operand is then cloned, and a null operand stays
		// null.
		UnaryArithmeticExpressionForAssignImpl obj = (UnaryArithmeticExpressionForAssignImpl) super.clone();
		if (operand != null) {
			obj.operand = (Assignment) operand.clone();
		}
		return obj;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// Operand first, then operator; both null gives 31 * 31 = 961.
		result = prime * result + ((operand == null) ? 0 : operand.hashCode());
		result = prime * result + ((operator == null) ? 0 : operator.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null || getClass() != obj.getClass())
			return false;
		UnaryArithmeticExpressionForAssignImpl other = (UnaryArithmeticExpressionForAssignImpl) obj;
		// Operators must be the same instance, as they are compared with !=.
		if (operator != other.operator)
			return false;
		return operand == null ? other.operand == null : operand.equals(other.operand);
	}

	@Override
	public String toString() {
		// Operator before operand; an operator printing "-" and an operand printing "x" give "(-
		// x)".
		return "(" + operator + " " + operand + ")";
	}
}
