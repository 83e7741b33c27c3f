/*
 * Holds one target expression paired with the assignment that supplies its value, and both sides
 * can be replaced through setters. Cloning copies the assignment but keeps the same target object,
 * so the copy and the original share one target and a change made to that object is seen through
 * both. Equality and hash both read the target and the assignment, so a pair used as a map key
 * must not have either side changed while it is stored.
 */
package com.zaldetra.arsys.domain.process;

import com.zaldetra.arsys.domain.assignment.Assignment;
import com.zaldetra.arsys.domain.assignment.Expression;

import java.io.Serializable;
import java.util.Objects;

/**
 * One assignment of a process step: the target (a workflow variable or a java bean property) and
 * the assignment that gives it its value.
 */
public class WorkflowVariableAssignmentPair implements Cloneable, Serializable {

	private static final long serialVersionUID = -5207961355790385127L;

	private Expression assignTarget;

	private Assignment assignment;

	public WorkflowVariableAssignmentPair(Expression assignTarget, Assignment assignment) {
		this.assignTarget = assignTarget;
		this.assignment = assignment;
	}

	public Expression getAssignTarget() {
		return assignTarget;
	}

	public void setAssignTarget(Expression assignTarget) {
		this.assignTarget = assignTarget;
	}

	public Assignment getAssignment() {
		return assignment;
	}

	public void setAssignment(Assignment assignment) {
		this.assignment = assignment;
	}

	/** Clones the assignment; the target is shared. */
	@Override
	public WorkflowVariableAssignmentPair clone() throws CloneNotSupportedException {
		WorkflowVariableAssignmentPair copy = (WorkflowVariableAssignmentPair) super.clone();
		if (assignment != null) {
			// Only a non-null assignment is cloned; a null one stays null, as super.clone already
			// copied the reference.
			copy.assignment = (Assignment) assignment.clone();
		}
		return copy;
	}

	@Override
	public int hashCode() {
		return Objects.hash(assignTarget, assignment);
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		// instanceof rather than getClass, so an instance of a subclass can equal a plain pair
		// with the same target and assignment.
		if (!(obj instanceof WorkflowVariableAssignmentPair)) {
			return false;
		}
		WorkflowVariableAssignmentPair other = (WorkflowVariableAssignmentPair) obj;
		return Objects.equals(assignTarget, other.assignTarget) && Objects.equals(assignment, other.assignment);
	}

	@Override
	public String toString() {
		return "WorkflowVariableAssignmentPair [assignTarget=" + assignTarget + ", assignment=" + assignment + "]";
	}
}
