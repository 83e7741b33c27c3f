/*
 * Declares a breakpoint's state: an id, a disable flag, a pass count and a counter of times
 * passed, a qualification, the workflow and form it sits in, a worker state, an action number and
 * an if-path flag.
 */
package com.zaldetra.arsys.domain.debug;

import com.zaldetra.arsys.domain.qual.Qualification;

public interface Breakpoint {

	public int getId();

	public void setId(int id);
	
	public boolean isDisable();
	
	public void setDisable(boolean disable);
	
	public int getPasscount();

	public void setPasscount(int passcount);

	public Qualification getBpQualifier();

	public void setBpQualifier(Qualification bpQualifier);

	public String getWorkflowName();

	public void setWorkflowName(String workflowName);

	public String getFormName();

	public void setFormName(String formName);

	public WorkerState getWorkerState();

	/**
	 * Takes a numeric id, whereas the getter returns the enum; WorkerState.getWorkerState(int)
	 * maps ids to constants.
	 */
	public void setWorkerState(int workerState);

	public int getActioNo();

	public void setActioNo(int actioNo);

	public boolean isIfPath();

	public void setIfPath(boolean ifPath);

	public int getTimesPassed();

	public void incrementTimesPassed();

	public void setTimesPassed(int timesPassed);
}
