/*
 * Generic contract extending Executor: execute works on a target of type T with optional varargs,
 * and executeAction runs one Action within a WorkflowExecutorContext, both throwing ARException.
 */
package com.zaldetra.arsys.server.domain.runtime;

import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.workflow.Action;
import com.zaldetra.arsys.server.domain.runtime.context.WorkflowExecutorContext;

public interface WorkflowExecutor<T> extends Executor {

    public void execute(T target, Object... args) throws ARException;

    public void executeAction(WorkflowExecutorContext executorContext, Action action) throws ARException;
}
