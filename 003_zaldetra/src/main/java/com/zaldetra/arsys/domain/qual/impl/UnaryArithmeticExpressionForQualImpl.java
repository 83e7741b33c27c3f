/*
 * A one-operand arithmetic node of a qualification tree that is itself an operand, so it can sit
 * under a comparison or under a binary arithmetic node. It reports the same operand kind and
 * assign type as the binary node, carries the inherited alias, data type and valid flag, and
 * deep-copies its operand on clone. Equality and hash use only the operator and the operand.
 */
package com.zaldetra.arsys.domain.qual.impl;

import com.zaldetra.arsys.domain.assignment.Expression;
import com.zaldetra.arsys.domain.qual.ArithmeticOrRelationalOperand;
import com.zaldetra.arsys.domain.qual.UnaryArithmeticExpressionForQual;

import java.io.Serializable;

/**
 * Arithmetic operation on one operand of a qualification (the negation).
 */
public class UnaryArithmeticExpressionForQualImpl extends AbstractArithmeticOrRelationalOperand implements
		UnaryArithmeticExpressionForQual, Expression, Cloneable, Serializable {

	private static final long serialVersionUID = -1545962713401926688L;

	private OPERATOR operator;

	private ArithmeticOrRelationalOperand operand;

	public UnaryArithmeticExpressionForQualImpl() {
	}

	public UnaryArithmeticExpressionForQualImpl(OPERATOR operator, ArithmeticOrRelationalOperand operand) {
		this.operator = operator;
		this.operand = operand;
	}

	@Override
	public OperandType getOperandType() {
		return OperandType.ArithmeticOp;
	}

	@Override
	public AssignType getAssignType() {
		return AssignType.Arith;
	}

	@Override
	public ArithmeticOrRelationalOperand getOperand() {
		return operand;
	}

	@Override
	public void setOperand(ArithmeticOrRelationalOperand op) {
		this.operand = op;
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
	public Object clone() throws CloneNotSupportedException {
		// super.clone runs the base class's shallow copy, which also carries the alias, data type
		// and valid flag; a non-null operand is then replaced by its clone.
		UnaryArithmeticExpressionForQualImpl obj = (UnaryArithmeticExpressionForQualImpl) super.clone();
		if (operand != null) {
			obj.operand = (ArithmeticOrRelationalOperand) operand.clone();
		}
		return obj;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// The operand is folded in before the operator, the reverse of the field order; equal
		// nodes still hash alike because the order is fixed.
		result = prime * result + ((operand == null) ? 0 : operand.hashCode());
		result = prime * result + ((operator == null) ? 0 : operator.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null || getClass() != obj.getClass()) {
			return false;
		}
		UnaryArithmeticExpressionForQualImpl other = (UnaryArithmeticExpressionForQualImpl) obj;
		// The operator is compared by reference before the operand, so a mismatch skips the
		// recursive comparison.
		if (operator != other.operator) {
			return false;
		}
		return operand == null ? other.operand == null : operand.equals(other.operand);
	}

	@Override
	public String toString() {
		// Prints the operator before the operand inside parentheses, in the same manner as the
		// binary node; a null part prints as null.
		return "(" + operator + " " + operand + ")";
	}
}
