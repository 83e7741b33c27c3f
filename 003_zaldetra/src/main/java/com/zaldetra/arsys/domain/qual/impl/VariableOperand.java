/*
 * Names a workflow variable, and can stand both as an operand of a qualification and as an
 * assignment, reporting a matching kind for each role. It holds only the name; the inherited
 * alias, data type and valid flag are not part of equality or hash. Since its only state of its
 * own is a String, it relies on the inherited shallow clone.
 */
package com.zaldetra.arsys.domain.qual.impl;

import com.zaldetra.arsys.domain.assignment.Assignment;
import com.zaldetra.arsys.domain.etc.ToStringStyleFactory;

import java.io.Serializable;

import org.apache.commons.lang3.builder.ToStringBuilder;

/**
 * A workflow variable of a server process, read by name from the current workflow context. It is
 * used both in qualifications and in assignments.
 */
public class VariableOperand extends AbstractArithmeticOrRelationalOperand implements Assignment, Cloneable, Serializable {

	private static final long serialVersionUID = -8650223364728164730L;

	private String variableName;

	public VariableOperand() {
	}

	public VariableOperand(String variableName) {
		this.variableName = variableName;
	}

	@Override
	public OperandType getOperandType() {
		return OperandType.WorkflowVariable;
	}

	@Override
	public AssignType getAssignType() {
		return AssignType.WorkflowVariable;
	}

	public String getVariableName() {
		return variableName;
	}

	public void setVariableName(String variableName) {
		this.variableName = variableName;
	}

	@Override
	public int hashCode() {
		// 31 plus the name's hash, or 31 for a null name, matching the null-safe comparison in
		// equals.
		return 31 + ((variableName == null) ? 0 : variableName.hashCode());
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null || getClass() != obj.getClass()) {
			return false;
		}
		VariableOperand other = (VariableOperand) obj;
		// Names compare with String.equals, so case matters: A and a name different variables.
		return (variableName == null) ? other.variableName == null : variableName.equals(other.variableName);
	}

	@Override
	public String toString() {
		return new ToStringBuilder(this, ToStringStyleFactory.getToStringStyle()).append("variable", variableName).toString();
	}
}
