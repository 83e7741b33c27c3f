/*
 * Base for chat actions run in a dialog node. It holds the assignments for the action's input and
 * output, plus whether the dialog waits for the action to finish. Jackson writes the concrete
 * class name into a "resourceType" property and reads it back to choose the subclass.
 */
package com.zaldetra.arsys.rx.services.chat.domain;

import com.zaldetra.arsys.rx.services.common.domain.AssignmentExpression;
import com.fasterxml.jackson.annotation.JsonTypeInfo;

import java.util.ArrayList;
import java.util.List;

import javax.validation.Valid;

/**
 * Represents a chat action to be executed in a chat action node of a dialog
 *
 */

@JsonTypeInfo(use = JsonTypeInfo.Id.CLASS, include = JsonTypeInfo.As.PROPERTY, property = "resourceType")
public abstract class DialogNodeChatAction {

	private List<AssignmentExpression> inputMap;

	@Valid
	private List<AssignmentExpression> outputMap;
	
	private boolean isWaitForActionExecution;

	/**
	 * Both list getters create and keep an empty list when unset, so callers can add to the result
	 * directly and the entries stay on the action.
	 */
	public List<AssignmentExpression> getInputMap() {
		if (null == inputMap) {
			inputMap = new ArrayList<AssignmentExpression>();
		}
		return this.inputMap;
	}

	public void setInputMap(List<AssignmentExpression> inputMap) {
		this.inputMap = inputMap;
	}

	public List<AssignmentExpression> getOutputMap() {
		if (null == outputMap) {
			outputMap = new ArrayList<AssignmentExpression>();
		}
		return this.outputMap;
	}

	public void setOutputMap(List<AssignmentExpression> outputMap) {
		this.outputMap = outputMap;
	}

	public boolean getIsWaitForActionExecution() {
		return isWaitForActionExecution;
	}

	public void setIsWaitForActionExecution(boolean isWaitForActionExecution) {
		this.isWaitForActionExecution = isWaitForActionExecution;
	}
}
