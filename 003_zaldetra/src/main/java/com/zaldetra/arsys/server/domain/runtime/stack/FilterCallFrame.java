/*
 * A call frame for filters that only reports the FILTER type, leaving entry, exit and pushing to
 * the base class, whose onEnter counts each entered frame against the configured maximum.
 */
package com.zaldetra.arsys.server.domain.runtime.stack;

import com.zaldetra.arsys.domain.workflow.Action;
import com.zaldetra.arsys.domain.workflow.WorkflowDef;
import com.zaldetra.arsys.domain.workflow.WorkflowType;
import com.zaldetra.arsys.server.domain.runtime.context.WorkflowExecutorContextItem;

public class FilterCallFrame extends WorkflowCallFrame {

	private static final long serialVersionUID = 907990762921651555L;

	public FilterCallFrame(WorkflowExecutorContextItem wkflContext, WorkflowDef wkflow) {
		super(wkflContext, wkflow);
	}
	
	public FilterCallFrame(WorkflowExecutorContextItem wkflContext, Action action) {
		super(wkflContext, action);
	}

	@Override
	public WorkflowType getWorkflowType() {
		return WorkflowType.FILTER;
	}
}
