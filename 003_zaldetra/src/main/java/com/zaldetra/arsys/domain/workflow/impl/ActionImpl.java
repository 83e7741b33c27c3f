/*
 * Base for workflow actions that keeps a link back to the owning workflow definition and a numeric
 * action id, and is serializable and copyable via clone.
 */
package com.zaldetra.arsys.domain.workflow.impl;

import com.zaldetra.arsys.domain.workflow.Action;
import com.zaldetra.arsys.domain.workflow.WorkflowDef;

import java.io.Serializable;

public abstract class ActionImpl implements Action, Serializable {

	private static final long serialVersionUID = -471959142460885616L;
	
	private WorkflowDef workflowDef;
	private int actionId;
	
	public WorkflowDef getWorkflowDef() {
		return workflowDef;
	}

	public void setWorkflowDef(WorkflowDef workflowDef) {
		this.workflowDef = workflowDef;
	}

	public int getActionId() {
		return actionId;
	}

	public void setActionId(int actionId) {
		this.actionId = actionId;
	}

	/**
	 * super.clone here is Object.clone, which copies fields shallowly, so the copy points at the
	 * same WorkflowDef instance as the original.
	 */
	public Object clone() throws CloneNotSupportedException{
		return (ActionImpl)super.clone();
	}
	
}
