package com.zaldetra.arsys.domain.context;

import com.zaldetra.arsys.domain.workflow.Filter;

/**
 * This interface provides the context for all Audit info.
 *
 * @param <T> the result type
 *
 */
public interface AuditContext<T> {
    /**
     * Returns result of Type T
     *
     * @return
     */
    T getAuditedObject();

    /**
     * Returns Filter.ExecutionEvent value
     *
     * @return
     */
    Filter.ExecutionEvent getExecutionEvent();

}
