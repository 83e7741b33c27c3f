/*
 * Describes a deployment process-type record stored as an entry. It holds audit fields, a status,
 * a description, a status history, and the process and monitor types.
 */
package com.zaldetra.arsys.domain.spd;

import com.zaldetra.arsys.domain.entry.EntryBackedObject;

import java.util.Date;

public interface DeploymentProcessType extends EntryBackedObject {
     
    String getRequestID();

    void setRequestID(String value);

    String getSubmitter();

    void setSubmitter(String value);

    Date getCreateDate();

    void setCreateDate(Date value);

    String getAssignedTo();

    void setAssignedTo(String value);

    String getLastModifiedBy();

    void setLastModifiedBy(String value);

    Date getModifiedDate();

    void setModifiedDate(Date value);
    
    /**
     * Status is a boxed Long here, whereas DeploymentStatus and DeploymentPayload use a primitive
     * int.
     */
    Long getStatus();

    void setStatus(Long value);
    
    String getShortDescription();

    void setShortDescription(String value);
    
    String getStatusHistory();

    void setStatusHistory(String value);
    
    String getProcessType();

    void setProcessType(String value);
    
    String getMonitorType();

    void setMonitorType(String value);
    
    
}
