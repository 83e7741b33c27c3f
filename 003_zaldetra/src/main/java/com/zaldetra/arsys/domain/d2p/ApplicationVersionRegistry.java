/*
 * Declares the entry-backed view of an application version registry record. It covers request,
 * submitter, assignee and modifier strings, create and modified dates, a numeric status, a
 * description and status history. It also carries application, package instance and package
 * version identifiers and a rollback value, each as a getter and setter pair.
 */
package com.zaldetra.arsys.domain.d2p;

import com.zaldetra.arsys.domain.entry.EntryBackedObject;

import java.util.Date;

public interface ApplicationVersionRegistry extends EntryBackedObject
{
    String getRequestID();
    void setRequestID(String data);

    String getSubmitter();
    void setSubmitter(String data);

    Date getCreateDate();
    void setCreateDate(Date data);

    String getAssignedTo();
    void setAssignedTo(String data);

    String getLastModifiedBy();
    void setLastModifiedBy(String data);

    Date getModifiedDate();
    void setModifiedDate(Date data);

    /**
     * Status is typed as a boxed Long and rollback as a boxed Integer, so either can be null and
     * neither numeric type can stand in for the other.
     */
    Long getStatus();
    void setStatus(Long data);

    String getShortDescription();
    void setShortDescription(String data);

    String getStatusHistory();
    void setStatusHistory(String data);

    String getApplicationId();
    void setApplicationId(String data);

    String getPackageInstanceId();
    void setPackageInstanceId(String data);

    String getPackageVersion();
    void setPackageVersion(String data);

    Integer getRollbackAllowed();
    void setRollbackAllowed(Integer data);
}
