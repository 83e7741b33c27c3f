package com.zaldetra.arsys.domain.workflow;

import com.zaldetra.arsys.domain.assignment.Assignment;

/**
 * Holds the process definition id as an Assignment, not a String.
 */
public interface ProcessServiceAction extends ServiceAction, EscalationAction
{
	/** get the Process Definition ID */
	public Assignment getProcessDefinitionId();
	
	/** set the Process Definition ID */
	public void setProcessDefinitionId(Assignment processDefID);
}
