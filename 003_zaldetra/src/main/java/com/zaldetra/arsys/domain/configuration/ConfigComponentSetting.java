/*
 * Entry-backed record that pairs a component GUID with a setting GUID. It carries the same request
 * metadata accessors as the component interface, but its status is a plain Integer in both
 * directions.
 */
package com.zaldetra.arsys.domain.configuration;

import com.zaldetra.arsys.domain.entry.EntryBackedObject;

public interface ConfigComponentSetting extends EntryBackedObject {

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

    public Integer getStatus();

    public void setStatus(Integer status);

    public String getShortDescription();

    public void setShortDescription(String shortDescription);

    public String getStatusHistory();

    public void setStatusHistory(String statusHistory);

    /**
     * Together with the setting GUID below, this is the only data beyond the shared metadata, and
     * the pair identifies which setting belongs to which component.
     */
    public String getComponentGUID();

    public void setComponentGUID(String componentGUID);

    public String getSettingGUID();

    public void setSettingGUID(String settingGUID);

}
