package com.zaldetra.arsys.server.domain.ebo.dso;

import com.zaldetra.arsys.domain.entry.EntryBackedObject;
import com.zaldetra.arsys.domain.workflow.DSOAction;

import java.util.Date;

/**
 * Interface that represents a pending object
 */
public interface DSOPending extends EntryBackedObject {

    /**
     * Gets the pending ID for this entry
     *
     * @return Pending ID
     */
    public String getPendingID();

    /**
     * Sets the pending ID for this entry
     *
     * @param pendingID ID to set
     */
    public void setPendingID(String pendingID);

    public String getSubmitter();

    public void setSubmitter(String submitter);

    public Date getCreateDate();

    public void setCreateDate(Date createDate);

    /**
     * Gets the owner for this entry
     *
     * @return the owner
     */
    public String getOwner();

    /**
     * Sets the owner for this entry
     *
     * @param owner the owner to set
     */
    public void setOwner(String owner);

    /**
     * Gets user who last edited this record
     *
     * @return the last edited user
     */
    public String getLastChangedBy();

    /**
     * Sets the user who last edited this record
     *
     * @param lastEditedBy
     */
    public void setLastChangedBy(String lastEditedBy);

    /**
     * Gets the time at which the record was last edited
     *
     * @return the time last edited
     */
    public Date getLastChangedTime();

    /**
     * Sets the time at which the record was last edited
     *
     * @param lastEditedDate
     */
    public void setLastChangedTime(Date lastEditedDate);

    /**
     * The status is a boxed Long, so callers must allow for null when no status has been set.
     */
    public Long getStatus();

    public void setStatus(Long status);

    public String getForm();

    public void setForm(String form);

    public String getStatusHistory();

    public void setStatusHistory(String statusHistory);

    public String getSourceID();

    public void setSourceID(String sourceID);

    /**
     * The pending type uses DSOAction.DsoType, not one of the DSO enums in this package.
     */
    public DSOAction.DsoType getPendingType();

    public void setPendingType(DSOAction.DsoType pendingType);

    public String getOther();

    public void setOther(String other);

    /**
     * The pool is held as a plain string, not as a DSOPool reference.
     */
    public String getPool();
    
    public void setPool(String pool);
    
    public String getTraceId();
    
    public void setTraceId(String traceId);
}
