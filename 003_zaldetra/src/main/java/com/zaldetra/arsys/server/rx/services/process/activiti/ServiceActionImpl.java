/*
 * Runs as the engine's Java delegate for a service task. It copies the current execution's
 * identifiers and variables into a process execution context marked as an action execution. It
 * then hands that context to the process service together with the process GUID and the current
 * activity id. When the execution is the extended entity type, its bundle scope and definition
 * version travel with the context too.
 */
package com.zaldetra.arsys.server.rx.services.process.activiti;

import com.zaldetra.arsys.rx.processengine.persistence.entity.ArExecutionEntity;
import com.zaldetra.arsys.rx.services.process.ProcessService;
import com.zaldetra.arsys.rx.services.process.domain.ProcessActivityOperationType;
import com.zaldetra.arsys.rx.services.process.domain.ProcessExecutionContext;
import com.zaldetra.arsys.server.rx.services.process.activiti.utils.RxServiceFactory;

import java.util.Map;

import org.activiti.engine.delegate.DelegateExecution;
import org.activiti.engine.delegate.JavaDelegate;

/**
 * Implementation of the Service Action.
 */
public class ServiceActionImpl implements JavaDelegate {

    /**
     * One factory per delegate instance, used on each execution to reach the process service.
     */
    private final RxServiceFactory rxServiceFactory = new RxServiceFactory();

    @Override
    public void execute(DelegateExecution execution) throws Exception {

        final String activityId = execution.getCurrentActivityId();
        // Everything from the first colon on is removed, so "abc:3:77" becomes "abc"; an id
        // without a colon is kept whole.
        final String processGuid = execution.getProcessDefinitionId().replaceAll(":.*", "");

        final Map<String, Object> processVars = execution.getVariables();

        final ProcessService processService = rxServiceFactory.getProcessService();

        ProcessExecutionContext context = new ProcessExecutionContext();
        context.setProcessContextId(execution.getProcessBusinessKey());
        context.setInputVariables(processVars);
        context.setProcessInstanceId(execution.getProcessInstanceId());
        context.setCurrentScopeId(execution.getId());
        context.setParentScopeId(execution.getParentId());
        context.setActivityOperationType(ProcessActivityOperationType.ACTION_EXECUTE);
        if (execution instanceof ArExecutionEntity) {
            context.setBundleScope(((ArExecutionEntity) execution).getBundleScope());
            context.setProcessDefinitionVersion(((ArExecutionEntity) execution).getArProcessDefinitionVersion());
        }

        // The GUID and activity id passed here, together with the operation type set above, tell
        // the service which activity to run and how.
        processService.executeActivity(context, processGuid, activityId);
    }
}
