/*
 * Turns the engine's runtime and historic records of one process instance into the application's
 * ProcessInstance model. The historic record is required and supplies the ids, owner, context id,
 * start and end times, cancel reason and tenant. The runtime record, when present, decides between
 * active, suspended and errored status; when it is absent, the instance is marked completed. The
 * GUID and definition name are taken from the caller unchanged.
 */
package com.zaldetra.arsys.server.rx.services.process.activiti.converter;

import com.zaldetra.arsys.rx.processengine.persistence.entity.ArExecutionEntity;
import com.zaldetra.arsys.rx.processengine.persistence.entity.ArHistoricProcessInstanceEntity;
import com.zaldetra.arsys.rx.services.common.Converter;
import com.zaldetra.arsys.rx.services.process.domain.ProcessInstance;
import com.zaldetra.arsys.rx.services.process.domain.ProcessInstanceStatus;

import org.activiti.engine.history.HistoricProcessInstance;

public class ActivitiProcessInstanceToProcessInstanceConverter implements
        Converter<ProcessInstance> {

    /**
     * May be null; convert() then treats the instance as completed and takes its end time from the
     * history record.
     */
    private final org.activiti.engine.runtime.ProcessInstance processInstance;
    private final String processGuid;
    private final String processDefinitionName;
    private final HistoricProcessInstance historicProcessInstance;

    public ActivitiProcessInstanceToProcessInstanceConverter(
        org.activiti.engine.runtime.ProcessInstance processInstance,
        String processGuid, String processDefinitionName,                
        HistoricProcessInstance historicProcessInstance) {
        super();
        this.processInstance = processInstance;
        this.processGuid = processGuid;
        this.processDefinitionName = processDefinitionName;
        this.historicProcessInstance = historicProcessInstance;
    }

    @Override
    public ProcessInstance convert() {
        // Without a history record there is nothing to convert, so null is returned even if a
        // runtime record was given.
        if (historicProcessInstance == null) {
            return null;
        }
               
        String instanceId = historicProcessInstance.getId();
        // The context key is kept only by the extended entity; with the engine's plain history
        // record it stays null here and the adapter reads it from the process context record.
        String processDefinitionVersion = null;
        String contextKey = null;
        // The extended history entity's own version getter is preferred; the plain record's
        // numeric version is turned into text only as a fallback and stays null if that is null
        // too.
        if (historicProcessInstance instanceof ArHistoricProcessInstanceEntity) {
            processDefinitionVersion = ((ArHistoricProcessInstanceEntity) historicProcessInstance).getArProcessDefinitionVersion();
            contextKey = ((ArHistoricProcessInstanceEntity) historicProcessInstance).getContextKey();
        } else if (historicProcessInstance.getProcessDefinitionVersion() != null) {
            // The plain engine record gives the version of the deployed definition the instance runs on.
            processDefinitionVersion = historicProcessInstance.getProcessDefinitionVersion().toString();
        }
        // Id of the calling process instance when this one was started from another process; null
        // for a top-level instance.
        String parentProcessInstanceId = historicProcessInstance
            .getSuperProcessInstanceId();
        String processInstanceOwner = historicProcessInstance.getStartUserId();
        String processContextId = historicProcessInstance.getBusinessKey();
        String cancelReason = historicProcessInstance.getDeleteReason();
        String exceptionMsg = null;
        ProcessInstance rxProcessInstance = null;
        if(processInstance != null) {
            // A suspended runtime record gives SUSPENDED, and any other gives ACTIVE; a non-null
            // exception message from the extended entity then overrides either with ERRORED, so a
            // suspended instance with a message ends as ERRORED.
            ProcessInstanceStatus instanceStatus = (processInstance.isSuspended()) ?  ProcessInstanceStatus.SUSPENDED : ProcessInstanceStatus.ACTIVE;
            if (processInstance instanceof ArExecutionEntity) {
                exceptionMsg = ((ArExecutionEntity) processInstance).getExceptionMsg();
                if (exceptionMsg != null) {
                    instanceStatus = ProcessInstanceStatus.ERRORED;
                }
            }
            // No end time is passed for an instance that still has a runtime record.
            rxProcessInstance = new ProcessInstance(processGuid, instanceId, parentProcessInstanceId, processContextId, null, processInstanceOwner, instanceStatus, historicProcessInstance.getStartTime(), null, exceptionMsg);
        }else{
            // With no runtime record, the status is COMPLETED and the end time comes from history;
            // exceptionMsg stays null because it is only read from a runtime record.
            rxProcessInstance = new ProcessInstance(processGuid, instanceId, parentProcessInstanceId, processContextId, null, processInstanceOwner, ProcessInstanceStatus.COMPLETED, historicProcessInstance.getStartTime(), historicProcessInstance.getEndTime(), exceptionMsg);
        }
        rxProcessInstance.setContextKey(contextKey);
        rxProcessInstance.setProcessDefinitionName(processDefinitionName);
        rxProcessInstance.setProcessDefinitionVersion(processDefinitionVersion);
        rxProcessInstance.setCancelReason(cancelReason);
        // The history record's tenant id is reused as the overlay group of the definition.
        rxProcessInstance.setProcessDefinitionOverlayGroup(historicProcessInstance.getTenantId());
        
        return rxProcessInstance;
    }
}
