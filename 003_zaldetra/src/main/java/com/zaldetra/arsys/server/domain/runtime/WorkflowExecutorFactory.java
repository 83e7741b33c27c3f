/*
 * Holds one FilterExecutor and one EscalationExecutor, hands them out, and builds
 * WorkflowExecutorContext objects from a given CallContext or from the current thread's one. The
 * constructor stores the new object in a static field that getInstance returns. getInstance
 * therefore yields null until a subclass or same-package code constructs one, and again after
 * destroy.
 */
package com.zaldetra.arsys.server.domain.runtime;

import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.form.Form;
import com.zaldetra.arsys.domain.workflow.Filter;
import com.zaldetra.arsys.server.domain.runtime.context.WorkflowExecutorContext;
import com.zaldetra.arsys.server.thread.ThreadLocalStorage;

public class WorkflowExecutorFactory {

    private final FilterExecutor filterExecutor;

    private final EscalationExecutor escalationExecutor;

    private static WorkflowExecutorFactory theInstance = null;

    protected WorkflowExecutorFactory(FilterExecutor filterExecutor, EscalationExecutor escalationExecutor) {
        this.filterExecutor = filterExecutor;
        this.escalationExecutor = escalationExecutor;
        // The most recently constructed factory replaces any earlier one for every getInstance
        // caller.
        theInstance = this;
    }

    public static WorkflowExecutorFactory getInstance() {
        return theInstance;
    }

    public void destroy() {
        theInstance = null;
    }

    /**
     * The call context, form and event arguments are ignored; every call returns the same
     * executor.
     */
    public FilterExecutor getFilterExecutor(CallContext callContext, Form form, Filter.ExecutionEvent currentEvent) {
        return filterExecutor;
    }

    public EscalationExecutor getEscalationExecutor() {
        return escalationExecutor;
    }

    public WorkflowExecutorContext createFilterExecutorContext(CallContext callContext) {
        return new WorkflowExecutorContext(callContext);
    }

    public WorkflowExecutorContext createFilterExecutorContext() {
        // Takes the CallContext stored for the current thread, so it must be called on a thread
        // where one was set.
        return new WorkflowExecutorContext(ThreadLocalStorage.getCallContext());
    }

    public WorkflowExecutorContext createEscalationExecutorContext(CallContext callContext) {
        WorkflowExecutorContext workflowExecutorContext = new WorkflowExecutorContext(callContext);
        // This flag is the only thing that separates an escalation context from one built by
        // createFilterExecutorContext.
        workflowExecutorContext.setEscalationExecutorContext(true);
        return workflowExecutorContext;
    }
}
