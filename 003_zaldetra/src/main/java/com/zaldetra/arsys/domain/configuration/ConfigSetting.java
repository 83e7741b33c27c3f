/*
 * Entry-backed configuration setting: shared request metadata, an item GUID, a setting name, a
 * string value and a secondary reference key. Unlike the component and component-setting
 * interfaces, status here is a Long in both getter and setter, so callers that move status between
 * these types must convert it.
 */
package com.zaldetra.arsys.domain.configuration;

import com.zaldetra.arsys.domain.entry.EntryBackedObject;

public interface ConfigSetting extends EntryBackedObject {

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

    public Long getStatus();

    public void setStatus(Long status);

    public String getShortDescription();

    public void setShortDescription(String shortDescription);

    public String getStatusHistory();

    public void setStatusHistory(String statusHistory);

    public String getItemGUID();

    public void setItemGUID(String itemGUID);

    public String getSettingName();

    public void setSettingName(String settingName);

    /**
     * The value is held as a String whatever its configured type, so callers parse it themselves.
     */
    public String getValue();

    public void setValue(String value);

    public String getSecondaryReferenceKey();

    public void setSecondaryReferenceKey(String secondaryReferenceKey);
}
