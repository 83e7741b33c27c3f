/*
 * Entry-backed record of one lifecycle step for a tenant and a component. It holds the tenant and
 * component ids, the stage, the step type, the result and any error details, along with the
 * standard entry fields.
 */
package com.zaldetra.arsys.domain.tenant;

import com.zaldetra.arsys.domain.entry.EntryBackedObject;

import java.util.Date;

public interface  TenantStatus extends EntryBackedObject {
	
	public String getRequestID();
	public void setRequestID(String requestID);
	public String getSubmitter();
	public void setSubmitter(String submitter);
	public Date getCreateDate();
	public void setCreateDate(Date createDate);
	public String getAssignedTo();
	public void setAssignedTo(String assignedTo);
	public String getLastModifiedBy();
	public void setLastModifiedBy(String lastModifiedBy);
	public Date getModifiedDate();
	public void setModifiedDate(Date modifiedDate);
	/**
	 * The result is typed as TenantLifecycleParticipantStatusType, so COMPLETED_WITH_ERRORS cannot
	 * be recorded here.
	 */
	public TenantLifecycleParticipantStatusType getStatus();
	public void setStatus(TenantLifecycleParticipantStatusType status);
	public String getShortDescription();
	public void setShortDescription(String shortDescription);
	public String getStatusHistory();
	public void setStatusHistory(String statusHistory);
	public String getComponentID();
	public void setComponentID(String componentID);
	public String getTenantID();
	public void setTenantID(String tenantID);
	/**
	 * The stage and the step type together place this record within a tenant lifecycle run.
	 */
	public TenantLifeCycleStage getLifecycleStage();
	public void setLifecycleStage(TenantLifeCycleStage lifecycleStage);
	public TenantLifeCycleStepType getStepType();
	public void setStepType(TenantLifeCycleStepType stepType);
	public String getErrorDetails();
	public void setErrorDetails(String error);
	

}
