/*
 * Runs a call activity, in which a parent process starts another process definition and later
 * takes back its results. execute picks one of two phases from the context's activity operation
 * type. The start phase evaluates the input map and creates the called process's context. The end
 * phase reads that context's outputs, stores them in the parent's activity results and writes the
 * output map's assignments into the parent context. Both phases change the shared
 * ProcessExecutionContext in place, so ids must be read before they are overwritten.
 * processService must be set before a start phase runs, because that phase casts and calls it.
 */
package com.zaldetra.arsys.server.rx.services.process.runtime.callactivity;

import com.zaldetra.arsys.common.threadlocal.ThreadLocalContext;
import com.zaldetra.arsys.domain.context.LogContext;
import com.zaldetra.arsys.domain.entry.Entry;
import com.zaldetra.arsys.domain.field.ReservedFieldId;
import com.zaldetra.arsys.rx.services.common.domain.AssignmentExpression;
import com.zaldetra.arsys.rx.services.common.domain.Definition;
import com.zaldetra.arsys.rx.services.common.domain.Scope;
import com.zaldetra.arsys.rx.services.process.ProcessService;
import com.zaldetra.arsys.rx.services.process.domain.ActivityDefinition;
import com.zaldetra.arsys.rx.services.process.domain.CallActivityDefinition;
import com.zaldetra.arsys.rx.services.process.domain.ProcessDefinition;
import com.zaldetra.arsys.rx.services.process.domain.ProcessExecutionContext;
import com.zaldetra.arsys.server.rx.services.RxFrameworkException;
import com.zaldetra.arsys.server.rx.services.common.ContextUtils;
import com.zaldetra.arsys.server.rx.services.process.ProcessServiceImpl;
import com.zaldetra.arsys.server.rx.services.process.repository.ArProcessDefinitionRepository;
import com.zaldetra.arsys.server.rx.services.process.runtime.InternalProcessDefinitionDescriptor;
import com.zaldetra.arsys.server.rx.services.process.runtime.ProcessActivityExecutor;

import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

/**
 * The Class CallActivityExecutor.
 */
public class CallActivityExecutor extends ProcessActivityExecutor {

    /** The process service. */
    private ProcessService processService;

    /**
     * Sets the process service.
     *
     * @param processService
     *            the process service
     */
    public void setProcessService(ProcessService processService) {
        this.processService = processService;
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * com.zaldetra.arsys.server.rx.services.process.runtime.ProcessActivityExecutor#
     * execute(com.zaldetra.arsys.rx.services.process.domain.ProcessExecutionContext
     * , java.lang.String,
     * com.zaldetra.arsys.rx.services.process.domain.ActivityDefinition)
     */
    @Override
    public void execute(ProcessExecutionContext context, String parentProcessName,
            ActivityDefinition activityDefinition) {

        // The cast fails with ClassCastException if a non-call activity definition is routed here.
        CallActivityDefinition callActivityDefinition = (CallActivityDefinition) activityDefinition;
        // This must be captured before the next line swaps the context's instance id to the called
        // instance's id.
        String parentProcessInstanceId = context.getProcessInstanceId();
        // From here on, context.getProcessInstanceId() returns the called instance id, and the end
        // phase's completion update relies on that.
        setCalledProcessInstanceIdContext(context);
        String calledProcessName = callActivityDefinition.getCalledProcessDefinitionName();
        context.setCalledProcessDefinitionName(calledProcessName);
        // The called name stays set after a start phase and is only restored to the parent name at
        // the end of executeEndCalledProcess.
        ProcessServiceImpl.setProcessNameInContext(calledProcessName);
        // Any other operation type does nothing more, but the context changes above have already
        // been applied.
        switch (context.getActivityOperationType()) {
            case CALL_ACTIVITY_START_CALLED_PROCESS:
                // This parent id is passed to createProcessContext so the new context is linked to
                // the calling instance.
                context.setParentProcessInstanceId(parentProcessInstanceId);
                executeStartCalledProcess(context, callActivityDefinition);
                break;
            case CALL_ACTIVITY_END_CALLED_PROCESS:
                // The parent name is passed separately because the end phase overwrites the
                // context's definition name with the called name.
                executeEndCalledProcess(context, callActivityDefinition, parentProcessName);
                break;
            default:
                break;
        }
    }

    /**
     * Execute start called process.
     *
     * @param context
     *            the context
     * @param callActivityDefinition
     *            the call activity definition
     */
    private void executeStartCalledProcess(ProcessExecutionContext context,
            CallActivityDefinition callActivityDefinition) {
        String calledProcessName = callActivityDefinition.getCalledProcessDefinitionName();
        List<AssignmentExpression> callActivityInputMap = callActivityDefinition.getInputMap();
        LogContext logContext = ContextUtils.getContext();

        if (PROCESS_LOGGER.isInfoEnabled(logContext)) {
            PROCESS_LOGGER.info(logContext,
                    String.format("Call Activity %s -->  %s", callActivityDefinition.getName(), calledProcessName), true,
                    4);

        }

        // A bundle-scoped called process may not be called from a process of another bundle.
        if (StringUtils.isNotEmpty(callActivityDefinition.getSampleProcessDefinitionName())) {

            // The context's definition name is still the parent's here, because only the called
            // definition name has been set so far.
            String bundleIdOfParentProcess = Definition.getBundleIdFromDefinitionName(context.getProcessDefinitionName());
            String bundleIdOfCalledProcess = Definition.getBundleIdFromDefinitionName(calledProcessName);
            // The check is skipped when the parent's bundle id is blank or equals the called
            // process's bundle id. Only then is the repository consulted.
            if (StringUtils.isNotBlank(bundleIdOfParentProcess)
                    && !bundleIdOfParentProcess.equals(bundleIdOfCalledProcess)) {
                if (processRepository.get(calledProcessName).getScope()
                        .equals(Scope.BUNDLE)) {
                    // Error 6133 carries the message "ProcessDefinition: " followed by the called
                    // process name.
                    throw new RxFrameworkException(
                            6133,
                            new StringBuilder("ProcessDefinition: ")
                                    .append(calledProcessName)
                                    .toString());
                }

            }

        }

        // The input assignments are evaluated against the called process with no existing context
        // id. The result is keyed by integer field id and seeds the new context.
        Map<Integer, Object> processObjMap = doAssignments(context, callActivityInputMap, calledProcessName, null, true);
        Entry processContextEntry = processContextManager.createProcessContext(calledProcessName, processObjMap,
                context.getParentProcessInstanceId());
        // Both casts require the concrete repository and service types. A processService never set
        // through the setter fails here with NullPointerException.
        InternalProcessDefinitionDescriptor processDefinitionDescriptor = ((ArProcessDefinitionRepository) this.processRepository)
                .getInternalProcessDefinitionDescriptor(calledProcessName);
        ((ProcessServiceImpl) this.processService).setContextKey(processDefinitionDescriptor, processContextEntry);
        // The new context's GUID is kept in the execution context, and the end phase reads it back
        // as calledProcessContextId.
        String calledProcessContextId = processContextEntry.get(ReservedFieldId.GUID.id()).getStringValue();
        context.setCalledProcessContextId(calledProcessContextId);
    }

    /**
     * Execute end called process.
     *
     * @param context
     *            the context
     * @param callActivityDefinition
     *            the call activity definition
     * @param parentProcessName
     *            the parent process name
     */
    private void executeEndCalledProcess(ProcessExecutionContext context,
            CallActivityDefinition callActivityDefinition, String parentProcessName) {
        String calledProcessName = callActivityDefinition.getCalledProcessDefinitionName();
        LogContext logContext = ContextUtils.getContext();
        String calledProcessContextId = context.getCalledProcessContextId();
        String parentProcessContextId = context.getProcessContextId();
        // Set calledProcessContextId to ProcessContext before processing
        // outputVariable. So that outputVariables can be retrieved from
        // ProcessContext for in memory instances
        context.setProcessContextId(calledProcessContextId);
        // After these assignments the context describes the called process while its outputs are
        // read.
        context.setProcessDefinitionName(calledProcessName);
        context.setProcessContextDefinitionName(calledProcessName);

        Map<Integer, Object> calledProcessOutputVariables = processContextManager
                .getProcessOutputVariables(calledProcessName, calledProcessContextId);
        // The called process's outputs are recorded under the parent context, keyed by this
        // activity's GUID and the parent scope id.
        processContextManager.appendToActivityResultsInContext(parentProcessContextId, context.getParentScopeId(),
                context.getInputVariables(), callActivityDefinition.getGuid(), calledProcessOutputVariables);
        List<AssignmentExpression> callActivityVariableMap = callActivityDefinition.getOutputMap();
        // The output map is evaluated for the parent process and its context id, and the resulting
        // field values are written to the parent context on the next line.
        Map<Integer, Object> processObjMap = doAssignments(context, callActivityVariableMap, parentProcessName,
                parentProcessContextId, false);
        processContextManager.updateProcessContext(parentProcessContextId, processObjMap);
        if (PROCESS_LOGGER.isInfoEnabled(logContext)) {
            PROCESS_LOGGER.info(logContext, String.format("End of Call Activity  %s -->  %s",
                    callActivityDefinition.getName(), calledProcessName), true,
                    4);
            // The outputs line is logged only when at least one output assignment produced a
            // value.
            if (processObjMap != null && !processObjMap.isEmpty()) {
                PROCESS_LOGGER.info(logContext, String.format("--> Outputs: %s", processObjMap), true,
                        9);
            }

        }
        // This restores the thread's process name to the parent, undoing the change made in
        // execute.
        ProcessServiceImpl.setProcessNameInContext(parentProcessName);
        // context.getProcessInstanceId() is the called instance id set by execute. The key comes
        // from the thread-local value stored under "context-key".
        processContextManager.updateProcessContextWithStatusCompleted(context.getProcessInstanceId(),
                (String) ThreadLocalContext.getValue("context-key"));
    }

    /**
     * Resolves the called instance's active context. It first swaps the instance id to the called
     * one, then looks up that instance's active context id and stores it as the current process
     * context id before returning it.
     */
    public String getCalledProcessContextId(ProcessExecutionContext context, String processName) {
        setCalledProcessInstanceIdContext(context);
        String calledProcessContextId = processContextManager
                .getActiveProcessContextIdByProcessInstance(context.getProcessInstanceId());
        context.setProcessContextId(calledProcessContextId);
        return calledProcessContextId;
    }

    /**
     * Sets the called process instance id in the context
     *
     * @param context
     *            ProcessExecutionContext
     */
    private void setCalledProcessInstanceIdContext(ProcessExecutionContext context) {
        String calledProcessInstanceId = context.getCalledProcessInstanceId();
        // There is no null check, so an unset called instance id overwrites the current instance
        // id as is.
        context.setProcessInstanceId(calledProcessInstanceId);
    }
}
