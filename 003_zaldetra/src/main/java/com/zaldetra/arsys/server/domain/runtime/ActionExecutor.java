package com.zaldetra.arsys.server.domain.runtime;

import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.workflow.Action;
import com.zaldetra.arsys.server.domain.runtime.context.WorkflowExecutorContext;

/**
 * Base settings for all workflow executors.
 *
 * @param <A> Stands for the concrete action type.
 */
public interface ActionExecutor<A extends Action> extends Executor
{
	/**
	 * Receives the ARException raised for an action, together with its context and the action.
	 * Because it declares ARException itself, a handler may rethrow it or throw another one.
	 */
	public static interface ActionExceptionHandler {
		public void handleException(WorkflowExecutorContext filterExecContext, Action action,
				ARException ex) throws ARException;
	}
	
	/**
	 * Executes action and encapsulates the whole action execution process from
	 * the very beginning to very end.
	 *
	 * @param context workflow execution context.
	 * @param action an action entry to execute.
	 * @throws ARException if any internal error occurs.
	 */
	void execute(WorkflowExecutorContext context, A action) throws ARException;
	
	/**
	 * Variant of the two-argument execute that also takes a handler for ARException raised while
	 * the action runs.
	 */
	void execute(WorkflowExecutorContext context, A action, ActionExceptionHandler eh) throws ARException;

	/**
	 * Message catalog id used by workflow executors for logging purpose.
	 *
	 * @return int catalog message id
	 */
	public abstract int getCatalogMessageId();

	/**
	 * Description appended to the default log message of the executed action.
	 *
	 * @param context workflow execution context.
	 * @param action {@code Action} object being executed.
	 *
	 * @return the description to append
	 */
	public String getAppendedLogMessageDescription(
			WorkflowExecutorContext context, A action);
}
