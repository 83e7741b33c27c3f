/*
 * Contract for a record linking a reserved object, identified by name, type and subtype, to a
 * label ID. It keeps a reservation history, data tag and locale besides the standard request and
 * audit fields. ObjectReservationLabelService reads and updates these records from
 * ObjectReservedItem values.
 */
package com.zaldetra.arsys.server.domain.ebo.objectversion;

import com.zaldetra.arsys.domain.entry.EntryBackedObject;

import java.util.Date;

public abstract interface ObjectReservationLabel extends EntryBackedObject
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
   * Status, object type and subtype are Integers, matching ObjectReservation rather than the Long
   * status on Label.
   */
  public abstract Integer getStatus();

  public abstract void setStatus(Integer status);

  public abstract String getShortDescription();

  public abstract void setShortDescription(String shortDescription);

  public abstract String getStatusHistory();

  public abstract void setStatusHistory(String statusHistory);

  public abstract String getObjectName();

  public abstract void setObjectName(String objectName);

  public abstract Integer getObjectType();

  public abstract void setObjectType(Integer objectType);

  public abstract Integer getObjectSubType();

  public abstract void setObjectSubType(Integer objectSubType);

  /**
   * Holds a label ID in the same form as Label.getLabelID, which is the link from this record to a
   * Label.
   */
  public abstract String getLabelID();

  public abstract void setLabelID(String labelID);

  /**
   * Kept apart from getStatusHistory, so the two histories are read and written independently.
   */
  public abstract String getReservationHistory();

  public abstract void setReservationHistory(String reservationHistory);

  public abstract String getDataTag();

  public abstract void setDataTag(String dataTag);

  public abstract String getLocale();

  public abstract void setLocale(String locale);
}
