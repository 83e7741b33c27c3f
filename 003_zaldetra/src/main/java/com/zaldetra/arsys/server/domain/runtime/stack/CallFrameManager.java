/*
 * Builds the call frames that record which filter or escalation, and which of its actions, is
 * running, and cleans up when workflow execution fails. createWorkflowCallFrame picks the frame
 * subclass from the runtime type of the workflow or action and binds it to the context's current
 * item. The overload that takes an action first tries to reuse the inline frame already on top of
 * the shared call stack. onExceptionThrown clears the current filter context's queued phase-three
 * actions, its deferred entries and, for nested contexts, its open transaction.
 */
package com.zaldetra.arsys.server.domain.runtime.stack;

import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.workflow.Action;
import com.zaldetra.arsys.domain.workflow.Escalation;
import com.zaldetra.arsys.domain.workflow.EscalationAction;
import com.zaldetra.arsys.domain.workflow.Filter;
import com.zaldetra.arsys.domain.workflow.FilterAction;
import com.zaldetra.arsys.domain.workflow.WorkflowDef;
import com.zaldetra.arsys.server.domain.configuration.Configurator;
import com.zaldetra.arsys.server.domain.runtime.context.FilterExecutorJavaContextItem;
import com.zaldetra.arsys.server.domain.runtime.context.WorkflowExecutorContext;
import com.zaldetra.arsys.server.domain.runtime.context.WorkflowExecutorContextItem;
import com.zaldetra.arsys.server.domain.runtime.exception.ExitGuideException;
import com.zaldetra.arsys.server.domain.service.ARNativeTransactionService;
import com.zaldetra.arsys.server.thread.ThreadLocalStorage;

public class CallFrameManager {

	private final Configurator configurator;
    private final ARNativeTransactionService arNativeTransactionService;

    public CallFrameManager(Configurator configurator, ARNativeTransactionService arNativeTransactionService){
        this.configurator = configurator;
        this.arNativeTransactionService = arNativeTransactionService;
    }

    /**
     * A frame built from a WorkflowDef is inline, so its later actions are filled into it in place
     * instead of pushing new frames; any type other than Escalation gets a FilterCallFrame.
     */
    public WorkflowCallFrame createWorkflowCallFrame(WorkflowExecutorContext wkflowExecContext, WorkflowDef workflow)
	{
		WorkflowExecutorContextItem execContextItem = wkflowExecContext.getCurrentWorkflowContextItem();
		if (workflow instanceof Filter) {
			return new FilterCallFrame(execContextItem, workflow);
		} else if (workflow instanceof Escalation) {
			return new EscalationCallFrame(execContextItem, workflow);
		} else {
			return new FilterCallFrame(execContextItem, workflow); // TODO need to throw error ?
		}
	}

	public WorkflowCallFrame createWorkflowCallFrame(WorkflowExecutorContext wkflowExecContext, Action action) throws ARException {
		WorkflowExecutorContextItem execContextItem = wkflowExecContext.getCurrentWorkflowContextItem();
		WorkflowCallStack<? extends WorkflowCallFrame> stack = wkflowExecContext.getWorkflowCallStack();
		if (stack != null) {
			WorkflowCallFrame topFrame = stack.peek();
			// An inline frame with no action yet belongs to the workflow just entered, so its
			// first action is recorded on it and no new frame is made; an inline frame that
			// already holds an action falls through, and a fresh non-inline frame is built.
			if (topFrame != null && topFrame.isActionInline() && !topFrame.isActionSet()) {

				assert action.getWorkflowDef().getName().equals(topFrame.getWorkflowName());

				topFrame.update(action);
				return topFrame;
			}
		}
		if (action instanceof FilterAction) {
			return new FilterCallFrame(execContextItem, action); // will push itself later
		} else if (action instanceof EscalationAction) {
			return new EscalationCallFrame(execContextItem, action); // will push itself later
		} else {
			return new FilterCallFrame(execContextItem, action); // TODO need to throw error ?
		}
	}
	
	public void onFinish(WorkflowExecutorContext wkflowExecContext) throws ARException {
	}
	
	public void onExceptionThrown(WorkflowExecutorContext wkflowExecContext, Throwable ex) throws ARException
	{
		// report occurred exception to possible open transaction that holds it
		FilterExecutorJavaContextItem currentFilterContext = (FilterExecutorJavaContextItem)wkflowExecContext.getCurrentWorkflowContextItem();
		if (currentFilterContext == null)
			return;

		// Pending phase-three actions for this context are dropped on every call, even when ex is
		// null.
		wkflowExecContext.clearPhaseThreeActionsForContext(currentFilterContext);
		// ExitGuideException is not handled as a failure, so deferred entries survive it.
		if (ex != null && !(ex instanceof ExitGuideException)) {
			ThreadLocalStorage.clearDeferredEntries(currentFilterContext, true);
		}

		// roll back only if 1) we haven't reached the bottom filter 2) there is no entry in queue for commit 3) exception has happened
		if(!wkflowExecContext.isBottomWorkflowContextItem(currentFilterContext) && !ThreadLocalStorage.isEntryPendingCommit()
				&& ex != null && !(ex instanceof ExitGuideException) ) {
			arNativeTransactionService.rollback(currentFilterContext);
		}
	}

}
