/*
 * Represents an arithmetic operation on two qualification operands as a node that is itself an
 * operand, so such nodes nest into trees of any depth, and both sides and the operator can be
 * replaced through setters. It inherits the valid flag, alias and data type from the base class
 * and deep-copies both sides on clone. Equality and hash read only left, operator and right, so
 * two nodes that differ only in alias, data type or valid flag still compare equal.
 */
package com.zaldetra.arsys.domain.qual.impl;

import com.zaldetra.arsys.domain.assignment.Expression;
import com.zaldetra.arsys.domain.qual.ArithmeticOrRelationalOperand;
import com.zaldetra.arsys.domain.qual.BinaryArithmeticExpressionForQual;

import java.io.Serializable;

/**
 * Arithmetic operation on two operands of a qualification (left operator right).
 */
public class BinaryArithmeticExpressionForQualImpl extends AbstractArithmeticOrRelationalOperand implements
		BinaryArithmeticExpressionForQual, Expression, Cloneable, Serializable {

	private static final long serialVersionUID = 8290461833095126315L;

	private ArithmeticOrRelationalOperand left;

	private OPERATOR operator;

	private ArithmeticOrRelationalOperand right;

	public BinaryArithmeticExpressionForQualImpl() {
	}

	public BinaryArithmeticExpressionForQualImpl(ArithmeticOrRelationalOperand left, OPERATOR operator,
			ArithmeticOrRelationalOperand right) {
		this.left = left;
		this.operator = operator;
		this.right = right;
	}

	@Override
	public OperandType getOperandType() {
		// This is the same kind the unary arithmetic node returns, so the kind alone does not tell
		// the two apart.
		return OperandType.ArithmeticOp;
	}

	@Override
	public AssignType getAssignType() {
		return AssignType.Arith;
	}

	@Override
	public ArithmeticOrRelationalOperand getLeft() {
		return left;
	}

	@Override
	public void setLeft(ArithmeticOrRelationalOperand op) {
		this.left = op;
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
	public ArithmeticOrRelationalOperand getRight() {
		return right;
	}

	@Override
	public void setRight(ArithmeticOrRelationalOperand op) {
		this.right = op;
	}

	/** Both sides are cloned, so the copy can be edited without touching this expression. */
	@Override
	public Object clone() throws CloneNotSupportedException {
		// super.clone copies the inherited valid flag, alias and data type along with the
		// references; the steps below then replace each non-null side with its own clone, which
		// recurses through nested nodes.
		BinaryArithmeticExpressionForQualImpl obj = (BinaryArithmeticExpressionForQualImpl) super.clone();
		if (left != null) {
			obj.left = (ArithmeticOrRelationalOperand) left.clone();
		}
		if (right != null) {
			obj.right = (ArithmeticOrRelationalOperand) right.clone();
		}
		return obj;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// Folds left, operator and right with prime 31 in the order equals checks them, and a null
		// part counts as 0, so equal nodes hash alike.
		result = prime * result + ((left == null) ? 0 : left.hashCode());
		result = prime * result + ((operator == null) ? 0 : operator.hashCode());
		result = prime * result + ((right == null) ? 0 : right.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		// getClass rather than instanceof, so a subclass never equals this class, nor this class a
		// subclass.
		if (obj == null || getClass() != obj.getClass()) {
			return false;
		}
		BinaryArithmeticExpressionForQualImpl other = (BinaryArithmeticExpressionForQualImpl) obj;
		// The operators are compared by reference before the operands, so a mismatch here skips
		// the recursive comparison of the subtrees.
		if (operator != other.operator) {
			return false;
		}
		if (left == null ? other.left != null : !left.equals(other.left)) {
			return false;
		}
		return right == null ? other.right == null : right.equals(other.right);
	}

	@Override
	public String toString() {
		// Wraps every node in parentheses, so nested nodes show their grouping; a null side or
		// operator prints as the text null.
		return "(" + left + " " + operator + " " + right + ")";
	}
}
