/*
 * Entry-backed record of a component that takes part in tenant lifecycle changes. It holds the
 * standard entry fields, a name, a GUID, a type and flags that decide whether the component's
 * failure fails the tenant's activation.
 */
package com.zaldetra.arsys.domain.tenant;

import com.zaldetra.arsys.domain.entry.EntryBackedObject;

import java.util.Date;

public interface TenantLifecycleParticipantComponent extends EntryBackedObject {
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
	 * The status here is a raw Long, not one of the enums in this package.
	 */
	public Long getStatus();
	public void setStatus(Long status);
	
	
	public String getName();
	public void setName(String name);
	public String getStatusHistory();
	public void setStatusHistory(String statusHistory);
	public String getGUID();
	public void setGUID(String guid);
	public String getType();
	public void setType(String type);
	/**
	 * The component's own flag and an overwriting flag are both settable. isFailTenantActivation
	 * has no setter here, so its value comes from the implementation.
	 */
	public boolean isComponentFailTenantActivation();
	public void setComponentFailTenantActivationStatus(boolean componentFailTenantActivationStatus);
	public boolean isOverwrittenFailTenantActivation();
	public void setOverwrittenFailTenantActivation(boolean overwrittenFailTenantActivation);
	public boolean isFailTenantActivation();
}
