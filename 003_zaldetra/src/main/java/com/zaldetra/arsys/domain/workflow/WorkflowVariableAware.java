/*
 * Gives a workflow type a readable and settable list of workflow variables.
 */
package com.zaldetra.arsys.domain.workflow;

import java.util.List;

public interface WorkflowVariableAware {

	List<WorkflowVariable> getVariables();

	public void setVariables( List<WorkflowVariable> variables );
}
