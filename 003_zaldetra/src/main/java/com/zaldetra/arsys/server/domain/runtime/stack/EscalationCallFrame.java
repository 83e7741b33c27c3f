/*
 * A call frame for escalations that reports the ESCALATION type and, on entry, pushes itself onto
 * the context's call stack, creating the stack first if none exists.
 */
package com.zaldetra.arsys.server.domain.runtime.stack;

import com.zaldetra.arsys.domain.workflow.Action;
import com.zaldetra.arsys.domain.workflow.WorkflowDef;
import com.zaldetra.arsys.domain.workflow.WorkflowType;
import com.zaldetra.arsys.server.domain.runtime.context.WorkflowExecutorContext;
import com.zaldetra.arsys.server.domain.runtime.context.WorkflowExecutorContextItem;

public class EscalationCallFrame extends WorkflowCallFrame {

	private static final long serialVersionUID = -5605129369238368138L;

	public EscalationCallFrame(WorkflowExecutorContextItem wkflContext, WorkflowDef wkflow) {
		super(wkflContext, wkflow);
	}

	public EscalationCallFrame(WorkflowExecutorContextItem wkflContext, Action action) {
		super(wkflContext, action);
	}

	@Override
	public void onEnter(WorkflowExecutorContext wkflowExecContext) {
		if (getWorkflowName() == null) return;
		WorkflowCallStack callStack = wkflowExecContext.getWorkflowCallStack();
		if (callStack == null) {
			callStack = createWorkflowCallStack(wkflowExecContext);
		}
		callStack.push(this);
	}

	@Override
	public WorkflowType getWorkflowType() {
		return WorkflowType.ESCALATION;
	}
}
