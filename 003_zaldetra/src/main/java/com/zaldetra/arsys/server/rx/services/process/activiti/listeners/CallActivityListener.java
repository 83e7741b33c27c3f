/*
 * Listens to a call activity's start and end events and reports each one to the process service,
 * using a context built from the execution. On start, it asks the service to launch the called
 * process, unless a multi-instance activity has not yet set its instance count. It then stores the
 * called process's context id that the service returns on the execution. On end, or on an event
 * without a name, it passes that stored id and the called instance id back to the service,
 * skipping intermediate multi-instance ends.
 */
package com.zaldetra.arsys.server.rx.services.process.activiti.listeners;

import com.zaldetra.arsys.rx.processengine.persistence.entity.ArExecutionEntity;
import com.zaldetra.arsys.rx.services.process.domain.ProcessActivityOperationType;
import com.zaldetra.arsys.rx.services.process.domain.ProcessExecutionContext;
import com.zaldetra.arsys.server.rx.services.process.activiti.utils.RxServiceFactory;

import java.util.Map;

import org.activiti.engine.delegate.DelegateExecution;
import org.activiti.engine.delegate.ExecutionListener;
import org.activiti.engine.impl.bpmn.behavior.MultiInstanceActivityBehavior;
import org.activiti.engine.impl.persistence.entity.ExecutionEntity;

/**
 * Implementation of the listener for Call Activity activity.
 * 
 * Required to execute Call Activity flow
 * 
 */
public class CallActivityListener implements ExecutionListener {

    private static final long serialVersionUID = -6352791053283897583L;

    private final RxServiceFactory rxServiceFactory = new RxServiceFactory();

    @Override
    public void notify(DelegateExecution execution) throws Exception {
        ProcessExecutionContext ctx = new ProcessExecutionContext();
        ctx.setProcessInstanceId(execution.getProcessInstanceId());
        // Keeps the part of the definition id before the first colon as the process GUID, so
        // "abc:2:15" gives "abc".
        String processGuid = execution.getProcessDefinitionId().split(":")[0];
        if (processGuid == null) {
            processGuid = execution.getProcessDefinitionId();
        }
        ctx.setProcessContextId(execution.getProcessBusinessKey());

        String currentCallActivityId = execution.getCurrentActivityId();

        ctx.setCurrentScopeId(execution.getId());
        ctx.setParentScopeId(execution.getParentId());
        if (execution instanceof ArExecutionEntity) {
            ctx.setBundleScope(((ArExecutionEntity) execution).getBundleScope());
            ctx.setProcessDefinitionVersion(((ArExecutionEntity) execution).getArProcessDefinitionVersion());
        }

        // The same map is given to the context and later to doesHandleEndEvent, which may rewrite
        // loopCounter in it before the end call.
        Map<String, Object> inputVariables = execution.getVariables();
        ctx.setInputVariables(inputVariables);

        if (execution.getEventName() != null
            && execution.getEventName().equals("start")) {           
            // Start the called process unless this is the preliminary start of a
            // multi-instance call activity.
            boolean skipStartCalledProcess = doesSkipStartCalledProcess(
                execution, inputVariables);
            if (!skipStartCalledProcess) {
                ctx.setActivityOperationType(ProcessActivityOperationType.CALL_ACTIVITY_START_CALLED_PROCESS);
                this.rxServiceFactory.getProcessService().executeActivity(ctx,
                    processGuid, currentCallActivityId);
                // The service can set the called process's context id on ctx during the call; it
                // is kept on the execution so the end event can pass it back.
                if (ctx.getCalledProcessContextId() != null) {

                    ((ArExecutionEntity) execution)
                        .setCalledProcessBusinessKey(ctx
                            .getCalledProcessContextId());
                }
            }
        } else if ((execution.getEventName() == null || execution.getEventName()
            .equals("end"))) {

            boolean handleEndEvent = doesHandleEndEvent(execution,
                inputVariables);
            if (handleEndEvent) {
                // Now we can set the operation and call service well.
                ctx.setActivityOperationType(ProcessActivityOperationType.CALL_ACTIVITY_END_CALLED_PROCESS);
                // Each called-process value is copied only when it is set on the execution;
                // otherwise it stays unset on the context.
                if (((ArExecutionEntity) execution)
                    .getCalledProcessBusinessKey() != null) {
                    ctx.setCalledProcessContextId(((ArExecutionEntity) execution)
                        .getCalledProcessBusinessKey());
                }

                if (((ArExecutionEntity) execution)
                    .getCalledProcessInstanceId() != null) {
                    ctx.setCalledProcessInstanceId(((ArExecutionEntity) execution)
                        .getCalledProcessInstanceId());
                }
                // Runs only when doesHandleEndEvent accepts the event, so intermediate
                // multi-instance ends reach no service call.
                this.rxServiceFactory.getProcessService().executeActivity(ctx,
                    processGuid, currentCallActivityId);
            }

        }
    }

    /**
     * Implements logic to decide if we should skip calling BRE at "start" event or not.
     * 
     */
    private boolean doesSkipStartCalledProcess(DelegateExecution execution,
        Map<String, Object> inputVariables) {

        // A multi-instance call activity whose number of instances is not yet known
        // does not start the called process.
        boolean skipStartCalledProcess = false;
        // Both tests are needed to skip: an activity without the multiInstance property, or one
        // whose nrOfInstances is already set, goes on to start the called process.
        if ((execution instanceof ExecutionEntity)
            && (((ExecutionEntity) execution).getActivity()
                .getProperties().get("multiInstance") != null)
            && inputVariables.get("nrOfInstances") == null) {
            skipStartCalledProcess = true;
        }

        return skipStartCalledProcess;

    }

    /**
     * Implements logic to decide if we should evaluate the "end" event, i.e. handle the flow to return
     * data to parent workflow or not.
     * 
     */
    private boolean doesHandleEndEvent(DelegateExecution execution,
        Map<String, Object> inputVariables) {

        // Call activities that are not multi-instance always handle the end event.
        if(execution instanceof ArExecutionEntity) {
            ArExecutionEntity arExecEntity = (ArExecutionEntity) execution;
            // Only the multi-instance behaviour goes on to the loop checks below; an execution
            // that is not the extended entity type also goes on to them.
            if(!(arExecEntity.getActivity()
                .getActivityBehavior() instanceof MultiInstanceActivityBehavior)) {
                return true;
            }
        }
        
        // Handle multi instance case.
        boolean handleEndEvent = true;
        // Loop state is recognised only when both counters are present; if either is missing, no
        // branch below runs and the method returns true.
        boolean isMultiInstanceLoop = inputVariables.get("nrOfInstances") != null
            && inputVariables.get("nrOfCompletedInstances") != null;

        boolean isMultiInstanceEnd = isMultiInstanceLoop
            && execution.getEventName() != null
            && execution.getEventName().equals("end");

        if (isMultiInstanceEnd) {
            int completedInstances = (int) inputVariables
                .get("nrOfCompletedInstances");
            int totalInstances = (int) inputVariables.get("nrOfInstances");

            // With 2 of 3 instances completed this gives false, so ends before the last one are
            // not handled.
            if (completedInstances < totalInstances) {
                handleEndEvent = false;
            } else if (completedInstances == totalInstances
                && inputVariables.get("loopCounter") == null) {
                // When all instances are counted as complete but no loopCounter is in scope, the
                // event is still not handled.
                handleEndEvent = false;
            } else if (((int) inputVariables.get("loopCounter")) == ((int) inputVariables
                .get("nrOfInstances"))) {
                // Setting "loop counter" variable to the real value of
                // the completed instances.
                inputVariables.put("loopCounter", completedInstances - 1);

            }
        }

        // In the last branch, 3 of 3 completed with loopCounter 3 rewrites loopCounter to 2 in the
        // shared map, and the method still returns true.
        return handleEndEvent;

    }
}
