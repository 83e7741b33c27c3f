package com.zaldetra.arsys.server.domain.runtime.context;

import com.zaldetra.arsys.domain.workflow.Filter;
import com.zaldetra.arsys.server.domain.runtime.event.FilterExecutionEventParam;

/**
 * Represents a general workflow context which is available during the execution of any filter.
 */
public interface FilterExecutorContextItem extends WorkflowExecutorContextItem
{

    /**
     * Returns the Workflow Event that initiated the execution of the Filter.
     * @return {@link Filter.ExecutionEvent}
     */
    Filter.ExecutionEvent getEvent();
    
    /**
     * Returns the entry event that initiated the execution of the Filter.
     * @return {@link Filter.ExecutionEvent}
     */
    Filter.ExecutionEvent getEntryEvent();
    
    /**
     * The event parameter of the event that initiated the Filter execution
     * @return {@link FilterExecutionEventParam}
     */
    FilterExecutionEventParam getEventArgument();
    
    /**
     * Sets the unique auditJoinGuid
     * @param auditJoinGUID Unique auditJoinGuid
     */
    void setAuditJoinGuid(String auditJoinGUID);
    
    /**
     * Returns the auditJoinGuid
     * @return Unique auditJoinGuid
     */
    String getAuditJoinGuid();
    
    /**
     * Ensures that the iterator points to the first child context.
     * This can be a composite context like FilterExecutorCompositeContextItemImpl.
     * Or it could be a context itself like the ones which extend AbstractFilterExecutorContextItemImpl.
     */
    void initIteratorToFirst();
}
