package com.zaldetra.arsys.server.domain.runtime;

import com.zaldetra.arsys.server.domain.runtime.context.WorkflowExecutorContext;

public abstract class PostEntryPersistActionExecutor
{
	private PostEntryPersistActionData data;

	/**
	 * Override this method and specify the logic to execute for actions that
	 * should be executed after an entry has been persisted
	 * 
	 * @param context workflow execution context
	 */
	public abstract void executeActionPostEntryPersist(
			WorkflowExecutorContext context);
	
	public void setDataForExecution(PostEntryPersistActionData data)
	{
		this.data = data;
	}
	
	/**
	 * Returns null until setDataForExecution is called. The object is held by reference, not
	 * copied.
	 */
	protected PostEntryPersistActionData getDataForExecution()
	{
		return data;
	}
}
