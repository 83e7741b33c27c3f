/*
 * Set fields action tied to a named custom action type, adding input assignments given as workflow
 * variable assignment pairs.
 */
package com.zaldetra.arsys.domain.workflow;

import com.zaldetra.arsys.domain.process.WorkflowVariableAssignmentPair;

import java.util.List;

public interface SetFieldsFromCustomAction extends FilterAction,SetFieldsAction{
	
	String getActionTypeName();
	
	void setActionTypeName(String actionType);
	
	List<WorkflowVariableAssignmentPair> getInputAssignments();
	
	void setInputAssignments(List<WorkflowVariableAssignmentPair> inputAssignments);

}
