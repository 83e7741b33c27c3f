/*
 * Names a workflow variable that can serve as an assignment expression. The name is its only
 * state, and it decides equality, hashing and the printed form.
 */
package com.zaldetra.arsys.domain.workflow;

import com.zaldetra.arsys.domain.assignment.Expression;

import java.io.Serializable;
import java.util.Objects;

/**
 * A variable of a workflow or process, named; used as the target of an assignment.
 */
public class WorkflowVariable implements Expression, Cloneable, Serializable {

	private static final long serialVersionUID = -1930563004174915620L;

	private String name;

	public WorkflowVariable(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	@Override
	public WorkflowVariable clone() throws CloneNotSupportedException {
		// A shallow copy is enough because the only field is an immutable String.
		return (WorkflowVariable) super.clone();
	}

	@Override
	public int hashCode() {
		// A null name hashes to 0.
		return Objects.hashCode(name);
	}

	@Override
	public boolean equals(Object obj) {
		// Any WorkflowVariable, subclasses included, is equal to this one if the names match. Two
		// null names also match.
		return this == obj || (obj instanceof WorkflowVariable && Objects.equals(name, ((WorkflowVariable) obj).name));
	}

	@Override
	public String toString() {
		return "WorkflowVariable [name=" + name + "]";
	}
}
