package com.zaldetra.arsys.server.domain.runtime.impl.actions;

import com.zaldetra.arsys.domain.constants.ARLabelMessages;
import com.zaldetra.arsys.domain.context.LogContext;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.value.Value;
import com.zaldetra.arsys.domain.workflow.SetFieldsFromFilterAPI;
import com.zaldetra.arsys.server.domain.runtime.QualAssignEvaluationService;
import com.zaldetra.arsys.server.domain.runtime.context.WorkflowExecutorContext;
import com.zaldetra.arsys.server.domain.runtime.context.WorkflowExecutorContextItem;
import com.zaldetra.arsys.server.logger.ContextLogger;

import java.util.ArrayList;
import java.util.List;

/**
 * Executor for the Set Fields action that reads its values from a filter API plugin. The input
 * assignments are evaluated against the current transaction, the plugin is called with them, and
 * the values it returns are assigned to the fields by their position.
 */
public class SetFieldsFromFilterAPIActionExecutor extends AbstractActionExecutor<SetFieldsFromFilterAPI>
{
    private final QualAssignEvaluationService evalService;

    public SetFieldsFromFilterAPIActionExecutor(QualAssignEvaluationService evalService)
    {
        super();
        this.evalService = evalService;
    }

    @Override
    public void execute(WorkflowExecutorContext context, SetFieldsFromFilterAPI action) throws ARException
    {
        // Without a current context item there is no transaction to read from or to set.
        WorkflowExecutorContextItem contextItem = context.getCurrentWorkflowContextItem();
        if (contextItem == null) {
            return;
        }

        // An evaluation error is thrown to the caller before the plugin is called.
        List<Value> inputValues = evalService.evaluateFilterAPIInputAssignment(context, contextItem.getFormName(),
                contextItem.getTxnEntry(), contextItem.getDbEntry(), action.getInputList(), action);

        List<Value> outputValues = evalService.invokeFilterAPIPluginService(context, action.getServiceName(), inputValues);
        if (outputValues == null) {
            // A plugin returning nothing leaves every mapped value unset.
            outputValues = new ArrayList<Value>(0);
        }

        ContextLogger logger = getLogger(context);
        LogContext logContext = context.getCallContext();
        if (logger.isDebugEnabled(logContext)) {
            logger.debug(logContext, "Filter API \"" + action.getServiceName() + "\": " + inputValues.size()
                    + " input(s), " + outputValues.size() + " output(s)");
        }

        evalService.evaluateFilterAPIOrSQLAssignment(context, contextItem, outputValues, action.getFieldAssignments(),
                action);
    }

    @Override
    public String getAppendedLogMessageDescription(WorkflowExecutorContext context, SetFieldsFromFilterAPI action)
    {
        return "from plugin -> \"" + action.getServiceName() + "\"";
    }

    @Override
    public int getCatalogMessageId()
    {
        // Catalog message ID used for this action's log line.
        return ARLabelMessages.TRACE_FILTER_FIELDS;
    }
}
