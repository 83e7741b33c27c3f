/*
 * Entry-backed configuration component with paired getters and setters. They cover request
 * metadata (submitter, assignee, create and modify dates), a short description, a status history,
 * the component GUID, name, type and description, a last-update date and an expected file
 * timestamp. Status is the one property whose getter and setter use different types.
 */
package com.zaldetra.arsys.domain.configuration;

import com.zaldetra.arsys.domain.configuration.impl.ConfigComponentImpl;
import com.zaldetra.arsys.domain.entry.EntryBackedObject;

public interface ConfigComponent extends EntryBackedObject {

    public String getRequestID();

    public void setRequestID(String requestID);

    public String getSubmitter();

    public void setSubmitter(String submitter);

    public java.util.Date getCreateDate();

    public void setCreateDate(java.util.Date createDate);

    public String getAssignedTo();

    public void setAssignedTo(String assignedTo);

    public String getLastModifiedBy();

    public void setLastModifiedBy(String lastModifiedBy);

    public java.util.Date getModifiedDate();

    public void setModifiedDate(java.util.Date modifiedDate);

    /**
     * The getter returns the nested Status type of ConfigComponentImpl, while the setter below
     * takes a raw Integer. Callers write a number and read back that type, which ties this
     * interface to the implementation class through its import.
     */
    public ConfigComponentImpl.Status getStatus();

    public void setStatus(Integer status);

    public String getShortDescription();

    public void setShortDescription(String shortDescription);

    public String getStatusHistory();

    public void setStatusHistory(String statusHistory);

    public String getComponentGUID();

    public void setComponentGUID(String componentGUID);

    public String getComponentName();

    public void setComponentName(String componentName);

    public String getType();

    public void setType(String type);

    public String getDescription();

    public void setDescription(String description);

    public java.util.Date getLastUpdate();

    public void setLastUpdate(java.util.Date lastUpdate);

	public java.util.Date getExpectedFileTimestamp();
	public void setExpectedFileTimestamp(java.util.Date expectedFileTimestamp);

}
