/*
 * Pairs a workflow variable with the assignment that gives it a value. Both parts can be replaced
 * through setters, and either may be null. Cloning copies both parts, so a cloned pair can be
 * edited without affecting the original. Equality and hashing use both parts, so changing a pair
 * while it sits in a hash-based collection leaves it filed under its old hash.
 */
package com.zaldetra.arsys.domain.workflow;

import com.zaldetra.arsys.domain.assignment.Assignment;

import java.io.Serializable;
import java.util.Objects;

/**
 * A value assigned to a named variable, such as a parameter passed to a guide.
 */
public class VariableAssignmentPair implements Cloneable, Serializable {

	private static final long serialVersionUID = 2872457791302915538L;

	private WorkflowVariable variable;

	private Assignment assignment;

	public VariableAssignmentPair(WorkflowVariable variable, Assignment assignment) {
		this.variable = variable;
		this.assignment = assignment;
	}

	public WorkflowVariable getVariable() {
		return variable;
	}

	public void setVariable(WorkflowVariable variable) {
		this.variable = variable;
	}

	public Assignment getAssignment() {
		return assignment;
	}

	public void setAssignment(Assignment assignment) {
		this.assignment = assignment;
	}

	/** A deep copy: the variable and the assignment are cloned too. */
	@Override
	public VariableAssignmentPair clone() throws CloneNotSupportedException {
		// super.clone copies the two references; the steps below replace them with copies.
		VariableAssignmentPair copy = (VariableAssignmentPair) super.clone();
		if (variable != null) {
			// WorkflowVariable.clone already returns its own type, so no cast is needed here.
			copy.variable = variable.clone();
		}
		if (assignment != null) {
			// Null parts are skipped and stay null in the copy.
			copy.assignment = (Assignment) assignment.clone();
		}
		return copy;
	}

	@Override
	public int hashCode() {
		// Objects.hash accepts nulls, so a pair with both parts null still hashes.
		return Objects.hash(variable, assignment);
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (!(obj instanceof VariableAssignmentPair)) {
			return false;
		}
		VariableAssignmentPair other = (VariableAssignmentPair) obj;
		// Two pairs are equal when their variables and assignments are equal. Two null parts in
		// the same position count as equal.
		return Objects.equals(variable, other.variable) && Objects.equals(assignment, other.assignment);
	}

	@Override
	public String toString() {
		return "VariableAssignmentPair [variable=" + variable + ", assignment=" + assignment + "]";
	}
}
