package com.zaldetra.arsys.server.domain.runtime.impl.actions;

import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.workflow.Action;
import com.zaldetra.arsys.server.domain.runtime.ActionExecutor;
import com.zaldetra.arsys.server.domain.runtime.context.EscalationExecutorContextItem;
import com.zaldetra.arsys.server.domain.runtime.context.WorkflowExecutorContext;
import com.zaldetra.arsys.server.domain.runtime.impl.EscalationExecutorImpl;
import com.zaldetra.arsys.server.logger.ContextLogger;
import com.zaldetra.arsys.server.logger.EscalationLogger;
import com.zaldetra.arsys.server.logger.FilterLogger;

/**
 * Common code shared between action executors:
 * - default implementation for getAppendedLogMessageDescription()
 * - loggers constants
 *
 * @param <A> type of action to be executed
 */
public abstract class AbstractActionExecutor<A extends Action> implements ActionExecutor<A> {
    protected final static FilterLogger FILTER_LOGGER = new FilterLogger(AbstractActionExecutor.class);
    /**
     * Named after EscalationExecutorImpl so that actions run from an escalation log under the
     * escalation category, not the filter one.
     */
    private final static EscalationLogger ESC_LOGGER = new EscalationLogger(EscalationExecutorImpl.class);

    /**
     * Returns the escalation logger only when the current item is an
     * EscalationExecutorContextItem. Any other item, including a null one (instanceof is false),
     * logs as a filter.
     */
    protected ContextLogger getLogger(WorkflowExecutorContext workflowExecContext) {
        if (workflowExecContext.getCurrentWorkflowContextItem() instanceof EscalationExecutorContextItem) {
            return ESC_LOGGER;
        } else {
            return FILTER_LOGGER;
        }
    }

    /**
     * Default implementation for classes who don't need the action logging information.
     *
     * @return always returns null
     */
    @Override
    public String getAppendedLogMessageDescription(WorkflowExecutorContext context, A action) {
        return null;
    }

    /**
     * By default, ignores the error handler and delegates to the two-argument execute method.
     */
    @Override
    public void execute(WorkflowExecutorContext context, A action, ActionExceptionHandler errorHandler) throws ARException {
        execute(context, action);
    }
}
