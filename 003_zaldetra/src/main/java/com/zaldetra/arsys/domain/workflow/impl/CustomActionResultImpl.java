/*
 * Carries the result of a custom workflow action: an action type name, a list of
 * WorkflowVariableAssignmentPair inputs and a list of FieldAssignmentPair outputs, and reports the
 * CustomAction assign type. The constructor and setters store the caller's list references as
 * given, and the getters return them unchanged. clone builds new lists of cloned pairs, so a copy
 * can be edited without touching the source. equals and hashCode both use the three fields and
 * treat null as a value of its own.
 */
package com.zaldetra.arsys.domain.workflow.impl;

import com.zaldetra.arsys.domain.assignment.Assignment;
import com.zaldetra.arsys.domain.process.WorkflowVariableAssignmentPair;
import com.zaldetra.arsys.domain.workflow.CustomActionResult;
import com.zaldetra.arsys.domain.workflow.FieldAssignmentPair;

import java.util.ArrayList;
import java.util.List;

public class CustomActionResultImpl implements CustomActionResult {

	private static final long serialVersionUID = -8280790388199109586L;

	private String actionTypeName;
	private List<WorkflowVariableAssignmentPair> inputAssignments;
	private List<FieldAssignmentPair> outputAssignments;

	public CustomActionResultImpl(String actionTypeName, List<WorkflowVariableAssignmentPair> inputAssignments, List<FieldAssignmentPair> outputAssignments) {
		this.actionTypeName = actionTypeName;
		this.inputAssignments = inputAssignments;
		this.outputAssignments = outputAssignments;
	}

	@Override
	public Assignment.AssignType getAssignType() {
		return Assignment.AssignType.CustomAction;
	}

	@Override
	public List<FieldAssignmentPair> getOutputAssignments() {
		return outputAssignments;
	}

	@Override
	public void setOutputAssignments(List<FieldAssignmentPair> outputAssignments) {
		this.outputAssignments = outputAssignments;
	}

	@Override
	public List<WorkflowVariableAssignmentPair> getInputAssignments() {
		return inputAssignments;
	}

	@Override
	public void setInputAssignments(List<WorkflowVariableAssignmentPair> inputAssignments) {
		this.inputAssignments = inputAssignments;
	}

	@Override
	public String getActionTypeName() {
		return actionTypeName;
	}

	@Override
	public void setActionTypeName(String actionTypeName) {
		this.actionTypeName = actionTypeName;
	}

	@Override
	public Object clone() throws CloneNotSupportedException {
		// super.clone leaves both lists shared; the blocks below swap in fresh ArrayLists holding
		// each pair's own clone in the same order, while a null list stays null.
		CustomActionResultImpl obj = (CustomActionResultImpl) super.clone();

		if (inputAssignments != null) {
			List<WorkflowVariableAssignmentPair> wfvAssignPair = new ArrayList<>();

			for (WorkflowVariableAssignmentPair assignmentPair : inputAssignments) {
				wfvAssignPair.add(assignmentPair.clone());
			}

			obj.setInputAssignments(wfvAssignPair);
		}

		if (outputAssignments != null) {
			List<FieldAssignmentPair> fieldAssignPair = new ArrayList<>();

			for (FieldAssignmentPair fieldAssignmentPair : outputAssignments) {
				fieldAssignPair.add(fieldAssignmentPair.clone());
			}

			obj.setOutputAssignments(fieldAssignPair);
		}
		obj.setActionTypeName(actionTypeName);
		return obj;
	}

	@Override
	public boolean equals(Object o) {

		if (this == o) {
			return true;
		}
		if (o == null) {
			return false;
		}
		// Compares exact classes rather than using instanceof, so a subclass instance never equals
		// a CustomActionResultImpl.
		if (o.getClass() != this.getClass()) {
			return false;
		}

		CustomActionResultImpl castedObj = (CustomActionResultImpl) o;

		// Each field matches when both sides are null or equals holds; List.equals compares the
		// pairs position by position.
		return ((this.actionTypeName == null ? castedObj.actionTypeName == null : this.actionTypeName
				.equals(castedObj.actionTypeName)) && (this.inputAssignments == null ? castedObj.inputAssignments == null
				: this.inputAssignments.equals(castedObj.inputAssignments)))
				&& (this.outputAssignments == null ? castedObj.outputAssignments == null : this.outputAssignments.equals(castedObj.outputAssignments));
	}

	@Override
	public int hashCode() {
		// Folds the same three fields with multiplier 31, using 0 for null; with all three null
		// this gives 31*(31*(31*1+0)+0)+0 = 29791.
		int hashCode = 1;
		hashCode = 31 * hashCode + (actionTypeName == null ? 0 : actionTypeName.hashCode());
		hashCode = 31 * hashCode + (inputAssignments == null ? 0 : inputAssignments.hashCode());
		hashCode = 31 * hashCode + (outputAssignments == null ? 0 : outputAssignments.hashCode());
		return hashCode;
	}

	@Override
	public String toString() {
		final String TAB = "    ";

		String retValue = "";

		// super.toString here is Object's, so the text includes the class name and identity hash
		// and differs between two otherwise equal instances.
		retValue = "CustomActionResultImpl ( " + super.toString() + TAB + "actioTypeName = " + this.actionTypeName + TAB
				+ "inputAssignments = " + this.inputAssignments + TAB + "outputAssignments = " + this.outputAssignments + TAB + " )";

		return retValue;
	}

}
