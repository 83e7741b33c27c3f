/*
 * Listens to user task events and forwards create, complete and delete to the process service as
 * task start, complete and cancel operations; other event names are ignored. Each call passes a
 * context built from the task's execution, the process GUID and an activity id. The activity id is
 * the execution's current activity. It is replaced by the task definition key when the execution
 * has none or sits in a subprocess or multi-instance activity.
 */
package com.zaldetra.arsys.server.rx.services.process.activiti.listeners;

import com.zaldetra.arsys.rx.processengine.persistence.entity.ArExecutionEntity;
import com.zaldetra.arsys.rx.services.process.domain.ProcessActivityOperationType;
import com.zaldetra.arsys.rx.services.process.domain.ProcessExecutionContext;
import com.zaldetra.arsys.server.rx.services.process.activiti.utils.RxServiceFactory;

import org.activiti.engine.delegate.DelegateExecution;
import org.activiti.engine.delegate.DelegateTask;
import org.activiti.engine.delegate.TaskListener;
import org.activiti.engine.impl.bpmn.behavior.MultiInstanceActivityBehavior;
import org.activiti.engine.impl.bpmn.behavior.SubProcessActivityBehavior;
import org.activiti.engine.impl.persistence.entity.ExecutionEntity;

/**
 * Implementation of the listener for User Task activity.
 * 
 * Required to execute User Task flow in CREATE, COMPLETE and DELETE status.
 * 
 *
 */
public class UserTaskListener implements TaskListener {
                
    private static final long serialVersionUID = -1865278486139671919L;
    
    /**
     * One factory per listener instance, used for every event it handles to reach the process
     * service.
     */
    private final RxServiceFactory rxServiceFactory = new RxServiceFactory();
    

    @Override
    public void notify(DelegateTask delegateTask) {

    	// The process GUID is the part of the engine's definition id before the first colon.
    	String processDefinitionId = delegateTask.getExecution().getProcessDefinitionId().split(":")[0];
    	if(processDefinitionId == null) {
    	    processDefinitionId = delegateTask.getExecution().getProcessDefinitionId();
    	}
        String userTaskId = delegateTask.getExecution().getCurrentActivityId();
        // Decided before the event is examined, so all three operations use the same activity id.
        boolean isSubProcessActivity = isSubProcessOrMultiInstanceActivity(delegateTask.getExecution());        
        // For subprocesses activities and multiinstance activities , it is necessary to get the elementid 
        if(userTaskId == null || isSubProcessActivity){                
            userTaskId = delegateTask.getTaskDefinitionKey();
        }        

        // Compared without regard to case, so "CREATE" and "create" take the same branch.
        String eventName = delegateTask.getEventName();

        if (eventName.equalsIgnoreCase("create")) {
                    
            // For a task start, the context carries the task id alongside the execution data.
            ProcessExecutionContext processCtx = this.buildProcessContextFromActivitiContext(delegateTask, ProcessActivityOperationType.USER_TASK_START);
            this.rxServiceFactory.getProcessService()
                            .executeActivity(processCtx, processDefinitionId, userTaskId);
            
            } else if (eventName
                    .equalsIgnoreCase("complete")) {                        
                    ProcessExecutionContext processCtx = this.buildProcessContextFromActivitiContext(delegateTask, ProcessActivityOperationType.USER_TASK_COMPLETE);
                    this.rxServiceFactory.getProcessService()
                            .executeActivity(processCtx, processDefinitionId, userTaskId);
            
            } else if (eventName.equalsIgnoreCase("delete")) {                        
                // A deleted task is reported as a cancel, not as a completion.
                ProcessExecutionContext processCtx = this.buildProcessContextFromActivitiContext(delegateTask, ProcessActivityOperationType.USER_TASK_CANCEL);
                this.rxServiceFactory.getProcessService()
                        .executeActivity(processCtx, processDefinitionId, userTaskId);   
            }
        }

        /**
         * True only for an ExecutionEntity whose current activity is set and whose behaviour is a
         * subprocess or multi-instance behaviour; a plain DelegateExecution or any other behaviour
         * gives false.
         */
        protected boolean isSubProcessOrMultiInstanceActivity(DelegateExecution delegateExecution) {
            boolean isSubProcessActivity = false;
            if (delegateExecution instanceof ExecutionEntity) {
                        ExecutionEntity executionEntity = (ExecutionEntity) delegateExecution;
                        if (executionEntity.getActivity() != null
                            && (executionEntity.getActivity().getActivityBehavior() instanceof SubProcessActivityBehavior || executionEntity
                                .getActivity().getActivityBehavior() instanceof MultiInstanceActivityBehavior)) {
                            isSubProcessActivity = true;
                        }
            }
            return isSubProcessActivity;
        }
        
        /**
         * Builds the context used by all three operations; only the operation type differs between
         * them.
         */
        private ProcessExecutionContext buildProcessContextFromActivitiContext(DelegateTask delegateTask, ProcessActivityOperationType operationType){
            DelegateExecution delegateExecution = delegateTask.getExecution();
            ProcessExecutionContext processCtx = new ProcessExecutionContext();                  
            // The business key of the process instance becomes the process context id.
            processCtx.setProcessContextId(delegateExecution.getProcessBusinessKey());
            processCtx.setInputVariables(delegateExecution.getVariables());
            String processInstanceId = delegateExecution.getProcessInstanceId();
            processCtx.setProcessInstanceId(processInstanceId);               
            String taskId = delegateTask.getId();
            processCtx.setTaskId(taskId);
            processCtx.setActivityOperationType(operationType);
            
            // The task's execution id is the current scope, and that execution's parent is the
            // parent scope.
            processCtx.setCurrentScopeId(delegateTask.getExecutionId());
            processCtx.setParentScopeId(delegateExecution.getParentId());
            // Bundle scope and definition version come only from the extended execution type and
            // stay unset otherwise.
            if (delegateExecution instanceof ArExecutionEntity) {
                processCtx.setBundleScope(((ArExecutionEntity) delegateExecution).getBundleScope());
                processCtx.setProcessDefinitionVersion(((ArExecutionEntity) delegateExecution).getArProcessDefinitionVersion());
            }
            return processCtx;
        }
    }
