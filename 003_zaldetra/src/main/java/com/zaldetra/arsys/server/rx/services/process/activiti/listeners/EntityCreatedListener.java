/*
 * Reacts to engine entity-created events for executions. For each new execution, it records the
 * pair of child id and parent id in a scope-hierarchy-map variable. When the new execution is a
 * process instance root with no business key, it builds a context and asks the process service for
 * the called process's context id. That request is made under the parent's call activity, and the
 * returned id is stored as the new instance's business key. Lookups go through the engine's
 * current command context, so the listener relies on being called while an engine command is
 * running.
 */
package com.zaldetra.arsys.server.rx.services.process.activiti.listeners;

import com.zaldetra.arsys.rx.processengine.persistence.entity.ArExecutionEntity;
import com.zaldetra.arsys.rx.services.process.domain.ProcessActivityOperationType;
import com.zaldetra.arsys.rx.services.process.domain.ProcessDefinition;
import com.zaldetra.arsys.rx.services.process.domain.ProcessExecutionContext;
import com.zaldetra.arsys.server.rx.services.process.activiti.utils.RxServiceFactory;

import java.util.HashMap;
import java.util.Map;

import org.activiti.engine.ActivitiIllegalArgumentException;
import org.activiti.engine.ActivitiObjectNotFoundException;
import org.activiti.engine.delegate.event.ActivitiEntityEvent;
import org.activiti.engine.delegate.event.ActivitiEvent;
import org.activiti.engine.delegate.event.BaseEntityEventListener;
import org.activiti.engine.impl.context.Context;
import org.activiti.engine.impl.interceptor.CommandContext;
import org.activiti.engine.impl.persistence.entity.ExecutionEntity;
import org.activiti.engine.impl.persistence.entity.ExecutionEntityManager;
import org.activiti.engine.runtime.Execution;
import org.activiti.engine.runtime.ProcessInstance;

/**
 * Implementation of the generic listener for all the activities. Required to set the context id.
 * 
 */
public class EntityCreatedListener extends BaseEntityEventListener {

    /**
     * One factory per listener instance, used to reach the process service.
     */
    private final RxServiceFactory rxServiceFactory = new RxServiceFactory();

    /**
     * Called by the base listener class for entity-created events; events not tied to both an
     * execution and a process instance are ignored.
     */
    protected void onCreate(ActivitiEvent event) {
        // Check for conditions to avoiding processing same way all entities
        if(event.getExecutionId() == null || event.getProcessInstanceId() == null) {
            return;
        }
        
        String currentProcessGUID;
        // Only entity events carrying an ExecutionEntity are handled; any other event has no
        // effect.
        if (event instanceof ActivitiEntityEvent) {
            ActivitiEntityEvent activitiEvent = (ActivitiEntityEvent) event;
            if (!(activitiEvent.getEntity() instanceof ExecutionEntity)) {
                return;
            }

            ExecutionEntity exeEntity = (ExecutionEntity) activitiEvent
                .getEntity();

            // get the current execution id
            String currentExecutionId = exeEntity.getId();

            // get the parent execution id
            String parentExecutionId = exeEntity.getParentId();

            // add the new execution into the global hierarchy map
            Map<String, Object> executionHierarchyMap = (Map<String, Object>) exeEntity
                .getVariable("scope-hierarchy-map");
            // When no map is visible to this execution, as for the first execution of an instance,
            // a new empty one is started.
            if (executionHierarchyMap == null) {
                executionHierarchyMap = new HashMap<>();
            }
            // The key is the new execution's id and the value is its parent id, which is null for
            // a root; for example, child "17" under "12" adds 17 -> 12.
            executionHierarchyMap.put(currentExecutionId, parentExecutionId);

            // update the execution hierarchy variable
            exeEntity.setVariable("scope-hierarchy-map", executionHierarchyMap);

            String businessKey = exeEntity.getBusinessKey();

            // If execution is the parent one and it's businessKey is not set then we are in a call activity case,then we need to get the calledProcessBusinessKey of a execution
            // NOTE: when we have this kind of case and the business key is not present we need to get the one coming from BRE
            if (businessKey == null && exeEntity.getParentId() == null) {

                // Looks the execution up again by the event's execution id, through the execution
                // manager of the running command.
                String executionId = event.getExecutionId();
                CommandContext commandContext = Context.getCommandContext();
                Execution execution = commandContext
                        .getExecutionEntityManager().findExecutionById(
                                executionId);                             
                ProcessExecutionContext processCtx = new ProcessExecutionContext();
                processCtx.setProcessInstanceId(execution.getProcessInstanceId());
                processCtx.setCurrentScopeId(executionId);
                processCtx.setInputVariables(((ExecutionEntity) execution).getVariables());
                // When that execution is the extended type, its bundle scope and definition
                // version go into the context and are also copied onto the new entity if it is the
                // extended type too.
                if (execution instanceof ArExecutionEntity) {
                    String defaultNamespaceContext = ((ArExecutionEntity) execution).getBundleScope();
                    processCtx.setBundleScope(defaultNamespaceContext);
                    processCtx.setProcessDefinitionVersion(((ArExecutionEntity) execution).getArProcessDefinitionVersion());
                    if(exeEntity instanceof ArExecutionEntity) {
                        ((ArExecutionEntity) exeEntity).setBundleScope(defaultNamespaceContext);
                        ((ArExecutionEntity) exeEntity).setProcessDefinitionVersion(((ArExecutionEntity) execution).getArProcessDefinitionVersion());
                    }
                }

                currentProcessGUID = exeEntity.getProcessDefinitionId()
                        .split(":")[0];
                if (currentProcessGUID == null) {
                    currentProcessGUID = exeEntity.getProcessDefinitionId();
                }
                processCtx.setProcessContextDefinitionName(ProcessDefinition.buildAbsoluteName(exeEntity.getProcessDefinitionId()));
                processCtx.setActivityOperationType(ProcessActivityOperationType.CALL_ACTIVITY_GET_CONTEXTID_OF_CALLED_PROCESS);
                
                // The super execution belongs to the calling process; its activity id and its
                // definition's GUID name the call activity the service is asked to run.
                String parentCalledProcessActivityId = exeEntity
                        .getSuperExecution().getActivityId();
                String parentProcessGuid = exeEntity
                        .getSuperExecution()
                        .getProcessDefinitionId()
                        .split(":")[0];
                if (parentProcessGuid == null) {
                    parentProcessGuid = exeEntity
                            .getSuperExecution()
                            .getProcessDefinitionId();
                }
                
                // processCtx's context id was not set before this call, so what is read next is
                // whatever the service left there.
                rxServiceFactory
                        .getProcessService()
                        .executeActivity(
                                processCtx,
                                parentProcessGuid,
                                parentCalledProcessActivityId);

                String processContextId = processCtx.getProcessContextId();                                        
                // The key is written on the root execution of the new instance, the one whose id
                // is exeEntity's process instance id.
                updateBusinessKey(exeEntity.getProcessInstanceId(),processContextId);
            }               
        }
    }
    
    /**
     * Replaces the business key of the execution with the given id within the running command; the
     * id must name a process instance root, otherwise an engine exception is thrown.
     */
    private void updateBusinessKey(String processInstanceId, String businessKey) {             
        ExecutionEntityManager executionManager = Context.getCommandContext().getExecutionEntityManager();
        ExecutionEntity processInstance = executionManager.findExecutionById(processInstanceId);
        // An unknown id raises ActivitiObjectNotFoundException naming that id.
        if (processInstance == null) {
          throw new ActivitiObjectNotFoundException("No process instance found for id = '" + processInstanceId + "'.", ProcessInstance.class);
        }

        // An id that names a child execution is rejected, and the message reports the process
        // instance that child belongs to.
        if (!processInstance.isProcessInstanceType()) {
          throw new ActivitiIllegalArgumentException("A process instance id is required, but the provided id '" + processInstanceId + "' "
              + "points to a child execution of process instance " + "'" + processInstance.getProcessInstanceId() + "'. "
              + "Please invoke the " + getClass().getSimpleName() + " with a root execution id.");
        }

        processInstance.updateProcessBusinessKey(businessKey);                 
    }
}
