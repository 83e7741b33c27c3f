/*
 * A comparison node of a qualification tree that applies an operator to a left and a right
 * operand, each of which may be a leaf such as a value or a nested arithmetic node. Unlike the
 * operand classes here, it does not extend the operand base class, so it has no alias, data type
 * or valid flag of its own. All three parts can be replaced and may be null. Clone copies both
 * operands, so a copy can be rewritten without touching the original.
 */
package com.zaldetra.arsys.domain.qual.impl;

import com.zaldetra.arsys.domain.etc.ToStringStyleFactory;
import com.zaldetra.arsys.domain.qual.ArithmeticOrRelationalOperand;
import com.zaldetra.arsys.domain.qual.RelationalQualification;

import java.io.Serializable;

import org.apache.commons.lang3.builder.ToStringBuilder;

/**
 * Default implementation of RelationalQualification: "left operator right".
 */
public class RelationalQualificationImpl implements RelationalQualification, Serializable {

	private static final long serialVersionUID = 2905473351640919842L;

	private ArithmeticOrRelationalOperand leftOperand;

	private OPERATOR operator;

	private ArithmeticOrRelationalOperand rightOperand;

	public RelationalQualificationImpl() {
	}

	public RelationalQualificationImpl(ArithmeticOrRelationalOperand leftOperand, OPERATOR operator,
			ArithmeticOrRelationalOperand rightOperand) {
		this.leftOperand = leftOperand;
		this.operator = operator;
		this.rightOperand = rightOperand;
	}

	@Override
	public ArithmeticOrRelationalOperand getLeftOperand() {
		return leftOperand;
	}

	@Override
	public void setLeftOperand(ArithmeticOrRelationalOperand leftOperand) {
		this.leftOperand = leftOperand;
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
	public ArithmeticOrRelationalOperand getRightOperand() {
		return rightOperand;
	}

	@Override
	public void setRightOperand(ArithmeticOrRelationalOperand rightOperand) {
		this.rightOperand = rightOperand;
	}

	/** Deep copy: both operands are cloned too. */
	@Override
	public Object clone() throws CloneNotSupportedException {
		// super.clone gives a shallow copy first; the operator reference is kept as is, and only
		// the operands are replaced.
		RelationalQualificationImpl obj = (RelationalQualificationImpl) super.clone();
		if (leftOperand != null) {
			obj.leftOperand = (ArithmeticOrRelationalOperand) leftOperand.clone();
		}
		if (rightOperand != null) {
			obj.rightOperand = (ArithmeticOrRelationalOperand) rightOperand.clone();
		}
		return obj;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// Folds left, operator and right with prime 31; for example, with all three null it gives
		// 31 * (31 * (31 * 1 + 0) + 0) + 0 = 29791.
		result = prime * result + ((leftOperand == null) ? 0 : leftOperand.hashCode());
		result = prime * result + ((operator == null) ? 0 : operator.hashCode());
		result = prime * result + ((rightOperand == null) ? 0 : rightOperand.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		// getClass rather than instanceof, so a subclass never equals this class.
		if (obj == null || getClass() != obj.getClass()) {
			return false;
		}
		RelationalQualificationImpl other = (RelationalQualificationImpl) obj;
		// The operator is compared by reference, and the operands null-safely with equals, which
		// recurses into nested nodes.
		return operator == other.operator
				&& (leftOperand == null ? other.leftOperand == null : leftOperand.equals(other.leftOperand))
				&& (rightOperand == null ? other.rightOperand == null : rightOperand.equals(other.rightOperand));
	}

	@Override
	public String toString() {
		// Uses the shared ToStringBuilder style; nested operands print through their own toString.
		return new ToStringBuilder(this, ToStringStyleFactory.getToStringStyle()).append("leftOperand", leftOperand)
				.append("operator", operator).append("rightOperand", rightOperand).toString();
	}
}
