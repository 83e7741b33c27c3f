package com.zaldetra.arsys.server.domain.runtime;

import com.zaldetra.arsys.domain.entry.Entry;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.workflow.Filter;
import com.zaldetra.arsys.server.domain.runtime.context.WorkflowExecutorContext;
import com.zaldetra.arsys.server.domain.runtime.listener.FilterExecutorListener;

import java.util.List;

/**
 * Executes filters for a given entries.
 * Please don't use internal methods of this interface explicitly.
 */
public interface FilterExecutor extends WorkflowExecutor<Entry>
{
	
	/**
	 * Execute filters for a given execution context & event.
	 *
	 * @param filterExecutionContext workflow execution context.
	 * @param filterEvent the filter execution event.
	 * @param eventParameter parameter of the event.
	 * @throws ARException in case of errors.
	 */
	public void executeFilters(WorkflowExecutorContext filterExecutionContext, Filter.ExecutionEvent filterEvent, Object eventParameter)
		throws ARException;
	
	/**
	 * Execute deferred operation for a given execution context.
	 * 
	 * @param filterExecutionContext workflow execution context.
	 * @throws ARException in case of errors.
	 */
	public void executeDeferredOps(WorkflowExecutorContext filterExecutionContext)
		throws ARException;
	
	
	/**
	 * Register listener.
	 *
	 * @param listener the listener to register.
	 */
	void registerListener(FilterExecutorListener listener);
	
	/**
	 * Unregister listener.
	 *
	 * @param listener the listener to unregister.
	 */
	void unregisterListener(FilterExecutorListener listener);
	
	/**
	 * Retrieve list of registered listeners.
	 *
	 * @return list of registered listeners.
	 */
	List<FilterExecutorListener> getRegisteredFilterExecListeners();
	
	/**
	 * Process the listener at the specified processing stage.
	 *
	 * @param filterExecContext workflow execution context.
	 * @param stage the filter-execution processing stage.
	 * @throws ARException in case of errors.
	 */
	void processListeners(WorkflowExecutorContext filterExecContext, FilterExecutorListener.ProcessStage stage)
		throws ARException;

	/**
	 * Acts on entries accumulated in the context, and the flag says whether the current workflow
	 * item takes part too. Overrides may name the parameter differently, because Java matches
	 * overrides by parameter types only.
	 */
	void releaseAccumulatedEntries(WorkflowExecutorContext context, boolean executeAlsoCurrentWorkflowItem) throws ARException;

	/**
	 * Begin filter phase.
	 *
	 * @param workflowContext workflow execution context.
	 * @param sequence of execution e.g. 0.
	 * @param filterEvent the filter execution event.
	 */
	public void beginFilterPhase(WorkflowExecutorContext workflowContext, int sequence, Filter.ExecutionEvent filterEvent);
	
	/**
	 * End filter phase.
	 *
	 * @param workflowContext workflow execution context.
	 * @param sequence of execution e.g. 0.
	 * @param filterEvent the filter execution event.
	 */
	public void endFilterPhase(WorkflowExecutorContext workflowContext, int sequence, Filter.ExecutionEvent filterEvent);
	
	/**
	 * Runs one given filter for the event. executeFilters receives only the event and its
	 * parameter, so there the implementation picks the filters.
	 */
	public void executeFilter(WorkflowExecutorContext filterExecContext, Filter f, Filter.ExecutionEvent filterEvent)
			throws ARException;
}
