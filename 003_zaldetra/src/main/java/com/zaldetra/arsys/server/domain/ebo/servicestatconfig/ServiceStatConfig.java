/*
 * Declares typed getter and setter pairs for a service statistics configuration record stored as
 * an entry. The record has the usual entry fields (request ID, submitter, create and modified
 * dates, assignee, last modifier, status, short description, status history and assignee group)
 * and three service fields: service type, service operation and monitoring status. Callers read
 * and write these fields only through the accessors, so an implementation can keep the values in
 * any form.
 */
package com.zaldetra.arsys.server.domain.ebo.servicestatconfig;

import com.zaldetra.arsys.domain.entry.EntryBackedObject;

import java.util.Date;

public abstract interface ServiceStatConfig
  extends EntryBackedObject
{
  public abstract String getRequestID();

  public abstract void setRequestID(String requestID);

  public abstract String getSubmitter();

  public abstract void setSubmitter(String submitter);

  public abstract Date getCreateDate();

  public abstract void setCreateDate(Date createDate);

  public abstract String getAssignedTo();

  public abstract void setAssignedTo(String assignedTo);

  public abstract String getLastModifiedBy();

  public abstract void setLastModifiedBy(String lastModifiedBy);

  public abstract Date getModifiedDate();

  public abstract void setModifiedDate(Date modifiedDate);

  /**
   * In the shown ServiceStatConfigImpl, status and short description are not stored: the getters
   * return null and the setters do nothing.
   */
  public abstract Integer getStatus();

  public abstract void setStatus(Integer status);

  public abstract String getShortDescription();

  public abstract void setShortDescription(String shortDescription);

  public abstract String getStatusHistory();

  public abstract void setStatusHistory(String statusHistory);

  public abstract String getAssigneeGroup();

  public abstract void setAssigneeGroup(String assigneeGroup);

  public abstract String getServiceType();

  public abstract void setServiceType(String serviceType);

  public abstract String getServiceOperation();

  public abstract void setServiceOperation(String serviceOperation);

  /**
   * Integer rather than int, so the value can be null when unset.
   */
  public abstract Integer getMonitoringStatus();

  public abstract void setMonitoringStatus(Integer monitoringStatus);
}
