/*
 * Contract for a record tying an object to a label. Alongside the same request and audit fields as
 * Label, it carries a short description, the label ID it belongs to and a version ID, each backed
 * by an entry field through EntryBackedObject.
 */
package com.zaldetra.arsys.server.domain.ebo.objectversion;

import com.zaldetra.arsys.domain.entry.EntryBackedObject;

import java.util.Date;

public abstract interface LabeledObject extends EntryBackedObject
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

  public abstract Long getStatus();

  public abstract void setStatus(Long status);

  public abstract String getShortDescription();

  public abstract void setShortDescription(String shortDescription);

  public abstract String getStatusHistory();

  public abstract void setStatusHistory(String statusHistory);

  /**
   * Holds a label ID of the same kind that Label.getLabelID returns and that
   * LabelService.retrieveLabelId resolves from label text.
   */
  public abstract String getLabelID();

  public abstract void setLabelID(String labelID);

  public abstract String getVersionID();

  public abstract void setVersionID(String versionID);
}
