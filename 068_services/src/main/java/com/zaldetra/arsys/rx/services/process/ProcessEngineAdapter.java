/*
 * Declares the operations that a process engine must provide. These cover starting, cancelling,
 * suspending, activating and signalling instances, completing tasks, deleting deployments, and
 * reading instances, activity instances and executions. Instances are addressed in two ways: by a
 * process definition GUID together with a correlation id, or by an instance id. The correlation id
 * is a String built by buildProcessCorrelationId from a definition name and an execution context.
 * parseForProcessGuid and parseForProcessInstanceId each take such an id and return a String.
 * Start and signal take their variables as a single JSON string, not as a map.
 */
package com.zaldetra.arsys.rx.services.process;

import com.zaldetra.arsys.rx.services.RxException;
import com.zaldetra.arsys.rx.services.common.QueryPredicate;
import com.zaldetra.arsys.rx.services.common.SortByValue;
import com.zaldetra.arsys.rx.services.process.domain.ProcessActivityInstance;
import com.zaldetra.arsys.rx.services.process.domain.ProcessDefinition;
import com.zaldetra.arsys.rx.services.process.domain.ProcessExecutionContext;
import com.zaldetra.arsys.rx.services.process.domain.ProcessInstance;
import com.zaldetra.arsys.rx.services.process.domain.ProcessInstanceExecution;
import com.zaldetra.arsys.rx.services.process.domain.ProcessInstanceStatus;

import java.util.List;
import java.util.Map;

public interface ProcessEngineAdapter
{
    public String startProcessInstance(String processDefinitionGuid,
            String processCorrelationId, String businessKey,
            String variablesJson);

    public void cancelProcessInstance(String processInstanceId, String reason);

    public ProcessInstance getProcessInstance(String processDefinitionGuid,
            String processCorrelationId);

    /**
     * The results list is passed in by the caller instead of being returned, and the method
     * returns an int. startIndex and pageSize are boxed Integers, so a caller can pass null for
     * them.
     */
    int getProcessInstances(Integer startIndex, Integer pageSize,
            Map<String, QueryPredicate> searchPredicates,
            List<ProcessInstance> results, List<SortByValue> sortList);

    /**
     * Completes a User task
     * @param taskId
     */
    public void completeTask(String taskId);

    /**
     * Delete a deployment
     * 
     * @param processDefinitionGuid
     * @throws RxException
     */
    public void deleteDeployment(String processDefinitionGuid)
            throws RxException;

    /**
     * Suspend the processInstance.
     * 
     * @param processDefinitionGuid
     */
    void suspendProcessInstance(String processDefinitionGuid);

    /**
     * Activate the suspended processInstance.
     * 
     * @param processDefinitionGuid
     */
    void activateProcessInstance(String processDefinitionGuid);

    public List<ProcessActivityInstance> getProcessActivityInstances(
            ProcessDefinition processDefinition, String processCorrelationId);

    /**
     * Signal the processInstance to continue to next activity.
     * 
     * @param signalJson
     */
    void signalProcessInstance(String signalJson);

    /**
     * Get the ProcessInstance Execution
     * 
     * @param processCorrelationId
     */
    ProcessInstanceExecution getProcessInstanceExecution(
            String processCorrelationId);

    /**
     * Generates the process correlation id for a process instance.
     * @param processDefinitionName
     * @param processExecutionContext
     */
    public String buildProcessCorrelationId(String processDefinitionName,
            ProcessExecutionContext processExecutionContext);

    /**
     * Takes a correlation id, as produced by buildProcessCorrelationId, and returns the process
     * GUID part of it as a String.
     */
    public String parseForProcessGuid(String processCorrelationId);

    public String parseForProcessInstanceId(String processCorrelationId);
    
    /**
     * includeEnded is the caller's choice of whether the returned id list may include instances
     * that have finished, filtered by definition GUID and business key.
     */
    public List<String> getProcessInstanceIds(String definitionGuid, String businessKey, boolean includeEnded);

    /**
     * Works like getProcessInstances, except that the output goes into a caller-supplied map keyed
     * by ProcessInstanceStatus with Integer values.
     */
    int getProcessInstancesCountByStatus(Integer startIndex, Integer pageSize, 
            Map<String, QueryPredicate> searchPredicates, Map<ProcessInstanceStatus,Integer> results);
}
