/*
 * Runs process-service workflow actions and supplies the steps their subclasses share. execute
 * wraps the subclass's executeAction so that the current workflow context is reachable through
 * thread-local storage while the action runs. Afterwards it cleans up, even when the action
 * throws: process executor contexts pushed during the action are dropped and the caller's workflow
 * context is put back. evaluateProcessDefinitionName and evaluateToValue turn the action's
 * assignments into a process definition name and typed values, and they use the evaluation service
 * for anything that isn't a plain literal.
 */
package com.zaldetra.arsys.server.domain.runtime.impl.actions;

import com.zaldetra.arsys.domain.assignment.Assignment;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.field.Field;
import com.zaldetra.arsys.domain.utils.ProcessContextUtils;
import com.zaldetra.arsys.domain.value.DataType;
import com.zaldetra.arsys.domain.value.Value;
import com.zaldetra.arsys.domain.value.impl.ValueImpl;
import com.zaldetra.arsys.domain.workflow.ProcessServiceAction;
import com.zaldetra.arsys.rx.services.process.ProcessService;
import com.zaldetra.arsys.server.domain.runtime.QualAssignEvaluationService;
import com.zaldetra.arsys.server.domain.runtime.context.WorkflowExecutorContext;
import com.zaldetra.arsys.server.domain.runtime.context.WorkflowExecutorContextItem;
import com.zaldetra.arsys.server.domain.util.DatatypeConversionUtil;
import com.zaldetra.arsys.server.internal.annotation.CacheOnlyTransactional;
import com.zaldetra.arsys.server.rx.services.process.ProcessDefinitionValidator;
import com.zaldetra.arsys.server.rx.services.process.runtime.EntryServiceWrapper;
import com.zaldetra.arsys.server.thread.ThreadLocalStorage;

import org.springframework.transaction.annotation.Propagation;

public abstract class AbstractProcessServiceActionExecutor<A extends ProcessServiceAction> extends
        AbstractActionExecutor<A> {
    /**
     * Set once in the constructor and never reassigned; subclasses use all three directly.
     */
    protected final QualAssignEvaluationService evaluationService;
    protected final ProcessService processService;
    protected final ProcessDefinitionValidator processDefinitionValidator;

    public AbstractProcessServiceActionExecutor(QualAssignEvaluationService evaluationService,
            ProcessService processService, ProcessDefinitionValidator processDefinitionValidator) {
        this.evaluationService = evaluationService;
        this.processService = processService;
        this.processDefinitionValidator = processDefinitionValidator;
    }

    /**
     * A literal Value is treated as a name and resolved through
     * processService.getProcessDefinitionId. Any other assignment is first evaluated against the
     * current context item, and its string is then passed through the validator.
     */
    protected String evaluateProcessDefinitionName(WorkflowExecutorContext context, ProcessServiceAction action)
            throws ARException {
        String processDefinitionName = null;
        WorkflowExecutorContextItem sourceEntry = context.getCurrentWorkflowContextItem();
        Assignment processDefinitionId = action.getProcessDefinitionId();
        if (processDefinitionId instanceof Value) {
            processDefinitionName = processService.getProcessDefinitionId(((Value) processDefinitionId)
                    .getStringValue());
        } else {
            Value processDefinitionNameValue = evaluationService.evaluateAssignment(context, processDefinitionId,
                    sourceEntry, action, null);
            processDefinitionName = processDefinitionValidator.validateProcessDefinitionName(processDefinitionNameValue
                    .getStringValue());
        }
        return processDefinitionName;
    }

    @Override
    public int getCatalogMessageId() {
        return 1588;
    }

    @Override
    @CacheOnlyTransactional(readOnly = true, rollbackFor = { ARException.class }, propagation = Propagation.REQUIRED)
    public void execute(WorkflowExecutorContext context, A action) throws ARException {
        // Saved here, possibly as null, so that whatever context was installed before this call is
        // restored by the inner finally.
        WorkflowExecutorContext originalWorkflowContext = ThreadLocalStorage.getWorkFlowExecutorContext();
        int originalProcessExecutorContextSize = 0;
        try {
            ThreadLocalStorage.putWorkFlowExecutorContext(context);
            // Read after the new context is installed and used as the floor for cleanup. Example:
            // a size of 2 here and a size of 3 after the action make the loop below call
            // resetProcessExecutorContext until the size is back to 2.
            originalProcessExecutorContextSize = ProcessContextUtils.getProcessExecutorContextSize();
            executeAction(context, action);
        } finally {
            try {
                // The inner finally restores the caller's context even if clearing the context or
                // a reset call throws.
                ThreadLocalStorage.putWorkFlowExecutorContext(null);
                while (ProcessContextUtils.getProcessExecutorContextSize() > originalProcessExecutorContextSize) {
                    // drop process executor contexts left over from this action
                    EntryServiceWrapper.resetProcessExecutorContext();
                }
            } finally {
                ThreadLocalStorage.putWorkFlowExecutorContext(originalWorkflowContext);
            }
        }
    }

    /**
     * Literals other than keywords are used as they are. The exception is a non-NULL literal whose
     * type differs from the target field's type, which is converted to that type first. Keywords
     * and other assignments go to the evaluation service together with the target field. A null
     * assignment yields a new ValueImpl instead of null. Example: an integer literal aimed at a
     * character field is converted, and the same literal with no target field is returned
     * unchanged.
     */
    protected Value evaluateToValue(WorkflowExecutorContext context, Assignment assignment,
            ProcessServiceAction action, Field processTargetField) throws ARException {
        Value result = null;
        if (assignment != null) {
            if (assignment instanceof Value && ((Value) assignment).getDataType() != DataType.KEYWORD) {
                result = (Value) assignment;
                if (result.getDataType() != DataType.NULL) {
                    if (processTargetField != null) {
                        DataType processTargetFieldType = processTargetField.getDataType();
                        if (!processTargetFieldType.equals(result.getDataType())) {
                            result = DatatypeConversionUtil.convertValuesToGivenDatatypeNonSilent(
                                    processTargetFieldType, result, processTargetField, null);
                        }
                    }
                }
            } else {
                result = evaluationService.evaluateAssignment(context, assignment,
                        context.getCurrentWorkflowContextItem(), action, processTargetField);
            }
        } else {
            result = new ValueImpl();
        }
        return result;
    }

    protected Value evaluateToValue(WorkflowExecutorContext context, Assignment assignment, ProcessServiceAction action)
            throws ARException {
        return evaluateToValue(context, assignment, action, null);
    }

    /**
     * Called only from execute, inside its thread-local setup and cleanup.
     */
    protected abstract void executeAction(WorkflowExecutorContext context, A action) throws ARException;
}
