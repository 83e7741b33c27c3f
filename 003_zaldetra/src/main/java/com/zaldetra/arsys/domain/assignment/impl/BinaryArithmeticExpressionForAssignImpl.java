/*
 * Models an arithmetic operation over two Assignment operands, both of which may themselves be
 * expressions, so nested objects form a tree. clone copies the tree to its leaves through each
 * side's own clone, and equals, hashCode and toString walk it the same way. Operator and sides are
 * mutable through setters, so an instance kept in a hash set must not be changed while it is
 * there.
 */
package com.zaldetra.arsys.domain.assignment.impl;

import com.zaldetra.arsys.domain.assignment.Assignment;
import com.zaldetra.arsys.domain.assignment.BinaryArithmeticExpressionForAssign;

/**
 * Arithmetic operation on two assignments (left operator right).
 */
public class BinaryArithmeticExpressionForAssignImpl implements BinaryArithmeticExpressionForAssign {

	private static final long serialVersionUID = -5284079135264925306L;

	private OPERATOR operator;

	private Assignment left;

	private Assignment right;

	/**
	 * Leaves operator and both sides null; the setters must fill them before the expression is of
	 * use.
	 */
	public BinaryArithmeticExpressionForAssignImpl() {
	}

	public BinaryArithmeticExpressionForAssignImpl(OPERATOR operator, Assignment left, Assignment right) {
		this.operator = operator;
		this.left = left;
		this.right = right;
	}

	@Override
	public AssignType getAssignType() {
		// The unary expression returns the same Arith value, so the assign type alone does not
		// tell one operand from two.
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
	public Assignment getLeft() {
		return left;
	}

	@Override
	public void setLeft(Assignment left) {
		this.left = left;
	}

	@Override
	public Assignment getRight() {
		return right;
	}

	@Override
	public void setRight(Assignment right) {
		this.right = right;
	}

	/** Both sides are cloned, so the copy can be edited without touching this expression. */
	@Override
	public Object clone() throws CloneNotSupportedException {
		// super.clone copies the fields shallowly, so the operator is shared; the sides are then
		// replaced by their own clones.
		BinaryArithmeticExpressionForAssignImpl obj = (BinaryArithmeticExpressionForAssignImpl) super.clone();
		// A null side stays null in the copy instead of failing on clone.
		if (left != null) {
			obj.left = (Assignment) left.clone();
		}
		if (right != null) {
			obj.right = (Assignment) right.clone();
		}
		return obj;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// Order is left, operator, right, so swapping the sides of a non-commutative operation
		// usually gives a different hash.
		result = prime * result + ((left == null) ? 0 : left.hashCode());
		result = prime * result + ((operator == null) ? 0 : operator.hashCode());
		result = prime * result + ((right == null) ? 0 : right.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		// getClass rather than instanceof, so an instance of a subclass never equals an instance
		// of this class.
		if (obj == null || getClass() != obj.getClass())
			return false;
		BinaryArithmeticExpressionForAssignImpl other = (BinaryArithmeticExpressionForAssignImpl) obj;
		// Operators are compared with !=, so they must be the same instance to match.
		if (operator != other.operator)
			return false;
		if (left == null ? other.left != null : !left.equals(other.left))
			return false;
		return right == null ? other.right == null : right.equals(other.right);
	}

	@Override
	public String toString() {
		// Each side prints through its own toString, and null prints as "null"; sides printing "a"
		// and "b" with an operator printing "+" give "(a + b)", and nesting adds parentheses at
		// each level.
		return "(" + left + " " + operator + " " + right + ")";
	}
}
