/*
 * Declares the data contract for an archive policy stored as an entry-backed object. Paired
 * getters and setters cover the entry's own metadata (request id, creator, owner, change stamps,
 * status history) and the policy settings (source form name, archive form name, age threshold,
 * run-now flag, replication flag). Flag-like values are nullable Integer wrappers. Two further
 * methods give an age in days and a comparison that ignores bookkeeping fields.
 */
package com.zaldetra.arsys.server.domain.ebo.ArchivePolicy;

import com.zaldetra.arsys.domain.entry.EntryBackedObject;

import java.util.Date;

public interface ArchivePolicy extends EntryBackedObject {

    String getRequestID();

    void setRequestID(String requestId);

    String getCreator();

    void setCreator(String creator);

    Date getCreatetime();

    void setCreatetime(Date createtime);

    String getOwner();

    void setOwner(String owner);

    String getLastChangedBy();

    void setLastChangedBy(String lastChangedBy);

    Date getLastChangedTime();

    void setLastChangedTime(Date lastChangedTime);

    Integer getEnableDef();

    void setEnableDef(Integer enableDef);

    String getFormName();

    void setFormName(String formName);

    String getStatusHistory();

    void setStatusHistory(String statusHistory);

    String getPolicyDescription();

    void setPolicyDescription(String policyDescription);

    String getObjectProperties();

    void setObjectProperties(String objectProperties);

    String getArchiveFormName();

    void setArchiveFormName(String archiveFormName);

    Integer getEntriesModifiedBefore();

    void setEntriesModifiedBefore(Integer entriesModifiedBefore);

    Integer getRunNow();

    void setRunNow(Integer runNow);

    Integer getEntriesModifiedBeforeDef();

    void setEntriesModifiedBeforeDef(Integer entriesModifiedBeforeDef);

    Integer getIsReplicated();

    void setIsReplicated(Integer isReplicated);

    /**
     * Primitive boolean view of replication beside the nullable Integer accessor above. How a null
     * or non-zero value maps to true or false is left to the implementation.
     */
    boolean isReplicated();

    /**
     * Returns archive age qualification in days
     */
    int getEffectiveAgeQualificationValue();

    /**
     * Compares two ArchivePolicy objects ignoring Request Id, Create Date, Modified By
     * and Modified Date.
     */
    boolean isEqual(ArchivePolicy other);

}
