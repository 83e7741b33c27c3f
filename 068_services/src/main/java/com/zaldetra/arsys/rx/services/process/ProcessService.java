/*
 * Declares the service contract for process definitions and process instances. For definitions it
 * covers create, update, rename, import, copy, delete, lookups and paged DataPage listings. For
 * instances it covers starting, cancelling, suspending, activating and signalling them, reading
 * their output, parameters, attachments and logs, and updating instance context with ids, status
 * and errors. Parameters come in two forms: keyed by Integer field id, or keyed by String
 * parameter name. Several operations therefore come in twin overloads, one for each form. String
 * constants at the top fix the key names that callers and implementations share.
 */
package com.zaldetra.arsys.rx.services.process;

import com.zaldetra.arsys.rx.services.process.domain.ProcessInstanceLog;
import java.nio.file.Path;
import com.zaldetra.arsys.rx.services.common.DataPage;
import com.zaldetra.arsys.rx.services.common.DataPageQueryParameters;
import com.zaldetra.arsys.rx.services.common.domain.ExecutionContext;
import com.zaldetra.arsys.rx.services.process.domain.Correlation;
import com.zaldetra.arsys.rx.services.process.domain.ProcessDefinition;
import com.zaldetra.arsys.rx.services.process.domain.ProcessExecutionContext;
import com.zaldetra.arsys.rx.services.process.domain.ProcessInstance;
import com.zaldetra.arsys.rx.services.record.domain.Attachment;
import com.zaldetra.arsys.rx.services.record.domain.FieldDefinition;
import com.zaldetra.arsys.rx.services.record.domain.StorageType;

import java.util.List;
import java.util.Map;

public interface ProcessService
{
    /**
     * These values are the exact key strings. Changing any of them changes the key that every user
     * of the constant sends or reads.
     */
    public static final String QUERY_PARAM_PROCESS_DEFINITION_NAME = "processDefinitionName";
    public static final String PARAM_STATUS                        = "status";
    public static final String PARAM_CONTEXT_KEY                   = "contextKey";
    public static final String PARAM_OWNER                         = "owner";
    public static final String QUERY_PARAM_STARTED_AFTER           = "startedAfter";
    public static final String QUERY_PARAM_FINISHED_BEFORE         = "finishedBefore";
    public static final String QUERY_PARAM_STARTED_BEFORE          = "startedBefore";
    public static final String QUERY_PARAM_FINISHED_AFTER          = "finishedAfter";
    public static final String QUERY_PARAM_INSTANCE_ID             = "instanceId";

    /**
     * Starts a Process
     * @param processDefinitionId
     * @param parameters
     */
    public String startProcessInstance(String processDefinitionId,
            Map<Integer, Object> parameters);

    /**
     * Starts a process using parameter's name value instead of ID
     * @param processDefinitionId
     * @param parameters
     */
    public String startProcessInstanceWithParameterNameValues(
            String processDefinitionId, Map<String, Object> parameters);

    /**
     * Updates contextKey with processCorrelationId
     * @param contextKey
     * @param processCorrelationId
     */
    public void updateProcessContextWithProcessInstanceId(String contextKey,
            String processCorrelationId);

    /**
     * Cancels a Process
     * @param processDefinitionGuid
     * @param processInstanceId
     * @param reason
     */
    public void cancelProcessInstance(String processDefinitionGuid,
            String processInstanceId, String reason);

    /**
     * Cancels a Process
     * @param processId
     * @param contextKey
     * @param reason cancel reason
     * @return key of cancelled process contexts  
     */
    List<String> cancelProcessInstanceByContextKey(String processId,
            String contextKey, String reason);

    /**
     * Gets Process Instance status
     * @param processDefinitionId
     * @param processCorrelationId
     */
    public ProcessInstance getProcessInstance(String processDefinitionId,
            String processCorrelationId);

    /**
     * Get Process Instance Output
     * @param processDefinitionId
     * @param processCorrelationId
     */
    public Map<Integer, Object> getProcessInstanceOutput(
            String processDefinitionId, String processCorrelationId);

    /**
     * This is the name-keyed twin of getProcessInstanceOutput. It returns a map keyed by String
     * parameter name instead of by Integer id.
     */
    public Map<String, Object> getProcessInstanceOutputByParamName(
            String processDefinitionId, String processCorrelationId);

    /**
     * Completes a User Task
     * @param taskId
     */
    public void completeTask(String taskId);

    /**
     * The result uses a wildcard storage type, so callers can read each FieldDefinition but cannot
     * add a specifically typed entry to the list.
     */
    public List<FieldDefinition<? extends StorageType>> getProcessParameters(
            String processDefinitionId, int i);

    public List<FieldDefinition<? extends StorageType>> getProcessVariables(
            String processDefinitionId);

    public String createProcessDefinition(ProcessDefinition process);

    public void updateProcessDefinition(ProcessDefinition process);

    /**
     * This overload adds a boolean force flag. The one-argument overload leaves the flag's value
     * to the implementation.
     */
    public void updateProcessDefinition(ProcessDefinition process, boolean force);

    void renameProcessDefinition(String oldName, String newName);

    public ProcessDefinition getProcessDefinition(String processGuid);
    
    /**
     * Two lookups take a name plus one more argument. This overload takes a String GUID as the
     * second argument, while the next takes a boolean, so passing a literal true or false selects
     * the next one.
     */
    public ProcessDefinition getProcessDefinition(String processName, String processGuid);

    /**
     * includeFlowElements lets the caller skip loading flow elements.
     * getProcessDefinitionNoFlowElements does the same, but looks the definition up by GUID
     * instead of by name.
     */
    public ProcessDefinition getProcessDefinition(String processName,
            boolean includeFlowElements);

    public ProcessDefinition getProcessDefinitionNoFlowElements(
            String processGuid);

    /**
     * Still callable, but marked deprecated, so any caller compiles with a deprecation warning.
     * getProcessDefinitionGuid takes the same single name argument.
     */
    @Deprecated
    public String getProcessGuidByName(String processName);

    public void deleteProcessDefinition(String processGuid);

    /**
     * This is the bulk form of deleteProcessDefinition, taking a list of GUIDs instead of one.
     */
    void deleteProcessDefinitions(List<String> processGuids);
    
    /**
     * Each DataPage method here takes its paging and filter input as a DataPageQueryParameters
     * object and returns one DataPage.
     */
    DataPage getProcessDefinitionDataPage(DataPageQueryParameters dataPageQuery);
    DataPage getProcessInstancesDataPage(DataPageQueryParameters dataPageQuery);
    
    public DataPage getProcessInstanceCountsByStatusDataPage(DataPageQueryParameters dataPageParams);

    public DataPage getProcessDefinitionDescriptorDataPage(
            DataPageQueryParameters queryParameters);

    public DataPage getProcessDefinitionErrorDescriptorDataPage(
            DataPageQueryParameters queryParameters);

    /**
     * The current activity is identified twice, by its GUID and by its definition name, next to
     * the ProcessExecutionContext.
     */
    void executeActivity(ProcessExecutionContext rxExecutionContextJson,
            String currentActivityGuid, String currentActivityDefName);

    /**
     * destinationFieldId is typed Object, so this signature does not fix the form that the id
     * takes.
     */
    public Object evaluateExpression(ExecutionContext executionContext,
            String expression, String destinationFieldName,
            Object destinationFieldId, Class<?> type);

    public void performDeferredProcessContextUpdate();

    void suspendProcessInstance(String processDefinitionGuid,
            String processInstanceId);

    void activateProcessInstance(String processDefinitionGuid,
            String processInstanceId);

    /**
     * Signals by Correlation with Integer-keyed parameters. The next overload also takes a process
     * definition name, and signalProcessInstanceWithParameterNameValues takes name-keyed
     * parameters instead.
     */
    void signalProcessInstance(Correlation correlation,
            Map<Integer, Object> parameters);

    /**
     * Signals the instance that the correlation finds, naming the process definition it runs.
     */
    void signalProcessInstance(String processDefinitionName, Correlation correlation,
            Map<Integer, Object> parameters);

    void signalProcessInstanceWithParameterNameValues(
            Correlation correlationObj, Map<String, Object> parameters);

    /**
     * There are two overloads: this one applies a whole map of context entries, and the next one
     * applies a single key and value.
     */
    public void updateProcessInstanceContext(String processDefinitionGuid,
            String processInstanceId, Map<String, Object> parameters);

    public void updateProcessInstanceContext(String processDefinitionGuid,
            String processInstanceId, String key, Object value);

    public boolean isSynchronousProcess(String processId);

    public void updateProcessContextWithStatusCompleted(
            String processCorrelationId);

    public String getProcessDefinitionId(String processName);

    public String getProcessDefinitionGuid(String processName);

    public void importProcessDefinition(ProcessDefinition process);

    public String getProcessContextKey(String processName,
            String processCorrelationId);

    /**
     * This overload has no attachment number. The next overload adds an Integer attachmentNum,
     * which a caller may pass as null.
     */
    public Attachment getProcessInstanceParameterAttachment(
            String processDefinitionGuid, String processCorrelationId,
            String parameterName);

    public Attachment getProcessInstanceParameterAttachment(
            String processDefinitionGuid, String processCorrelationId,
            String parameterName, Integer attachmentNum);

    /**
     * Receives the outputParms map for the named process and correlation id.
     * resetErrorMessagesInContext is declared separately, with no arguments.
     */
    public void updateProcessContextWithErrorsCaughtDuringExecution(
            String processName, String processCorrelationId,
            Map<String, Object> outputParms);

    void resetErrorMessagesInContext();

    /**
     * Both an instance id and a correlation id are passed to decide whether the instance exists.
     */
    public boolean isProcessInstanceExist(String processInstanceId,
            String processCorrelationId);

    void setStartInstanceErroredActivityDetails(String operationID);

    /**
     * Checks that the process definition can be copied into the bundle; throws when it cannot.
     */
    void validateCopyProcess(String processName, String bundleId);

    /**
     * Copies a process definition under a new name.
     */
    void copyProcessDefinition(String srcProcessDefinitionName, String destProcessDefinitionName);

    /**
     * Writes the log of one process instance to a file and returns its path; null when the instance has no log.
     */
    Path getProcessInstanceLogPath(String processDefinitionName, String processInstanceId);

    /**
     * The log of one process instance, to be viewed.
     */
    ProcessInstanceLog getProcessInstanceLogView(String processDefinitionName, String processInstanceId);
}
