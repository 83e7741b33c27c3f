package com.zaldetra.arsys.domain.qual.impl;

import com.zaldetra.arsys.domain.assignment.Expression;

import java.io.Serializable;

/**
 * A local variable of a macro, named by its index. It has no value in an entry qualification.
 */
public class LocalVariableOperand extends AbstractArithmeticOrRelationalOperand implements Expression, Cloneable, Serializable {

	private static final long serialVersionUID = -2981564207810265123L;

	private int variable;

	public LocalVariableOperand() {
	}

	public LocalVariableOperand(int variable) {
		this.variable = variable;
	}

	@Override
	public OperandType getOperandType() {
		return OperandType.LocalVariable;
	}

	public int getVariable() {
		return variable;
	}

	public void setVariable(int variable) {
		this.variable = variable;
	}

	@Override
	public int hashCode() {
		return 31 + variable;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null || getClass() != obj.getClass()) {
			return false;
		}
		return variable == ((LocalVariableOperand) obj).variable;
	}

	/** The variable's index, as the formatter prints it between quotes. */
	@Override
	public String toString() {
		return Integer.toString(variable);
	}
}
