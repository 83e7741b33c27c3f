/*
 * Cancels a running process instance identified by a process definition and a context key, as a
 * process-service action run through the base class's execute. executeAction resolves the
 * definition name, evaluates the context key and cancel reason assignments, logs the request at
 * info level, and calls processService.cancelProcessInstanceByContextKey. A context key given as
 * an entry value is replaced by a key built from that entry's form name and its field 1 value.
 */
package com.zaldetra.arsys.server.domain.runtime.impl.actions;

import com.zaldetra.arsys.domain.assignment.Assignment;
import com.zaldetra.arsys.domain.context.LogContext;
import com.zaldetra.arsys.domain.entry.Entry;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.value.DataType;
import com.zaldetra.arsys.domain.value.Value;
import com.zaldetra.arsys.domain.workflow.CancelProcessServiceAction;
import com.zaldetra.arsys.rx.services.common.domain.Definition;
import com.zaldetra.arsys.rx.services.process.ProcessService;
import com.zaldetra.arsys.server.domain.runtime.QualAssignEvaluationService;
import com.zaldetra.arsys.server.domain.runtime.context.WorkflowExecutorContext;
import com.zaldetra.arsys.server.logger.ContextLogger;
import com.zaldetra.arsys.server.rx.services.process.ProcessDefinitionValidator;
import com.zaldetra.arsys.services.v1.platform.ProcessContextManager;

public class CancelProcessServiceActionExecutor extends AbstractProcessServiceActionExecutor<CancelProcessServiceAction> {

    /**
     * Used only to build a context key from an entry value.
     */
    private final ProcessContextManager processContextManager;

    public CancelProcessServiceActionExecutor(QualAssignEvaluationService evaluationService, ProcessService processService,
            ProcessDefinitionValidator processDefinitionValidator, ProcessContextManager processContextManager) {
        super(evaluationService, processService, processDefinitionValidator);
        this.processContextManager = processContextManager;
    }

    @Override
    protected void executeAction(WorkflowExecutorContext context, CancelProcessServiceAction action) throws ARException {
        LogContext logContext = context.getCallContext();
        ContextLogger logger = getLogger(context);

        // Resolved before the key is checked, so a failing definition lookup raises an error even
        // when no cancel would follow.
        String processDefinitionName = evaluateProcessDefinitionName(context, action);

        Assignment processContextKeyAssign = action.getProcessContextKey();
        Value processContextKeyValue = evaluateToValue(context, processContextKeyAssign, action);

        Assignment cancelReasonAssign = action.getCancelReason();
        Value cancelReasonValue = evaluateToValue(context, cancelReasonAssign, action);

        // Nothing is cancelled when the key evaluates to null. A missing key assignment yields an
        // empty ValueImpl rather than null, so it still passes this check.
        if(processContextKeyValue != null){

            String contextKey = getContextKey(processContextKeyValue);

            // A null reason value becomes an empty string.
            String cancelReason = cancelReasonValue != null ? cancelReasonValue.getStringValue() : "";

            if(logger.isInfoEnabled(logContext)){
                String message = String.format("Canceling process \"%s\", contextKey \"%s\", cancel reason \"%s\"", processDefinitionName,
                        contextKey, cancelReason);
                logger.info(logContext, message, false, 15);
            }

            // call cancel process
            processService.cancelProcessInstanceByContextKey(processDefinitionName, contextKey, cancelReason);
        }
    }

    /**
     * Only an ENTRY value that holds an Entry is rewritten: its form's relative name and the
     * string of its field 1 go to processContextManager.buildContextKey. Any other value keeps its
     * own string form as the key.
     */
    private String getContextKey(Value processContextKeyValue) {
        String contextKey = processContextKeyValue.getStringValue();
        // check if this is entry datatype
        if(processContextKeyValue.getDataType().equals(DataType.ENTRY) && processContextKeyValue.getValue() instanceof Entry){
            Entry entry = (Entry) processContextKeyValue.getValue();
            String formName = entry.getParentLocator().getFormName();
            Value displayId = entry.get(1);
            contextKey = processContextManager.buildContextKey(Definition.getRelativeName(formName),
                    displayId.getStringValue());
        }
        return contextKey;
    }

}
