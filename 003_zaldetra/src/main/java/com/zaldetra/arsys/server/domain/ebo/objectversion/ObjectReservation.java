/*
 * Contract for a reservation record that ties an object to the user holding it and the task it
 * belongs to. The object is identified by type, subtype, name and resolved name, and the record
 * also carries overlay group, data tag and locale next to the usual request and audit fields.
 * ObjectReservationExt extends it with per-call result, transaction and version data.
 */
package com.zaldetra.arsys.server.domain.ebo.objectversion;

import com.zaldetra.arsys.domain.entry.EntryBackedObject;

import java.util.Date;

public abstract interface ObjectReservation extends EntryBackedObject
{
  public abstract String getRequestID();

  public abstract void setRequestID(String requestID);

  public abstract String getReservedBy();

  public abstract void setReservedBy(String reservedBy);

  public abstract Date getCreateDate();

  public abstract void setCreateDate(Date createDate);

  public abstract String getAssignedTo();

  public abstract void setAssignedTo(String assignedTo);

  public abstract String getLastModifiedBy();

  public abstract void setLastModifiedBy(String lastModifiedBy);

  public abstract Date getModifiedDate();

  public abstract void setModifiedDate(Date modifiedDate);

  public abstract Integer getStatus();

  public abstract void setStatus(Integer status);

  public abstract String getShortDescription();

  public abstract void setShortDescription(String shortDescription);

  public abstract String getStatusHistory();

  public abstract void setStatusHistory(String statusHistory);

  public abstract Integer getObjectType();

  public abstract void setObjectType(Integer objectType);

  public abstract String getObjectName();

  public abstract void setObjectName(String objectName);

  public abstract Integer getObjectSubType();

  public abstract void setObjectSubType(Integer objectSubType);

  /**
   * The task ID is a String here, while ObjectReservationService.getTaskObjectList takes the task
   * as an Integer.
   */
  public abstract String getTaskID();

  public abstract void setTaskID(String taskID);

  public abstract String getResolvedName();

  public abstract void setResolvedName(String resolvedName);

  /**
   * Overlay group is a primitive int, so it can never be null.
   * ObjectReservationService.getCurrentObject and releaseObjectReservation take it in the same int
   * form.
   */
  public abstract int getOverlayGroup();

  public abstract void setOverlayGroup(int overlayGroup);

  public abstract String getDataTag();

  public abstract void setDataTag(String dataTag);

  public abstract String getLocale();

  public abstract void setLocale(String locale);
}
