/*
 * Declares the read and write contract for a label record stored as an entry-backed object.
 * Besides the request and audit fields (submitter, create and modified dates, assignee, last
 * modifier, status, status history), it carries the label's own text, label ID and description.
 * LabelImpl implements it by keying each property to a numeric field ID.
 */
package com.zaldetra.arsys.server.domain.ebo.objectversion;

import com.zaldetra.arsys.domain.entry.EntryBackedObject;

import java.util.Date;

public abstract interface Label extends EntryBackedObject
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
   * Status is a Long here, while the reservation and modification-log records in this package use
   * Integer. LabelImpl casts the stored value straight to Long.
   */
  public abstract Long getStatus();

  public abstract void setStatus(Long status);

  public abstract String getLabel();

  public abstract void setLabel(String label);

  public abstract String getStatusHistory();

  public abstract void setStatusHistory(String statusHistory);

  public abstract String getLabelID();

  public abstract void setLabelID(String labelID);

  public abstract String getDescription();

  public abstract void setDescription(String description);
}
