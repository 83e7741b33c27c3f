/*
 * Contract for one modification-log record about a server object. It records who acted and when,
 * the object's type, name, old name and resolved name, the operation code, task, label and
 * comments, plus version, overlay group and API-call details. A copy of the object's definition is
 * also kept. Numeric codes such as object type, operation, status and instance are plain Integers,
 * and their meanings are not declared in this interface.
 */
package com.zaldetra.arsys.server.domain.ebo.objectversion;

import com.zaldetra.arsys.domain.entry.EntryBackedObject;
import com.zaldetra.arsys.domain.value.AttachmentValue;

import java.util.Date;

public abstract interface ObjectModificationLog extends EntryBackedObject
{
  public abstract String getRequestID();

  public abstract void setRequestID(String requestID);

  public abstract String getUser();

  public abstract void setUser(String user);

  public abstract Date getCreateDate();

  public abstract void setCreateDate(Date createDate);

  public abstract String getAssignedTo();

  public abstract void setAssignedTo(String assignedTo);

  public abstract String getLastModifiedBy();

  public abstract void setLastModifiedBy(String lastModifiedBy);

  public abstract Date getModifiedDate();

  public abstract void setModifiedDate(Date modifiedDate);

  /**
   * Status is an Integer here, unlike the Long status on Label and LabeledObject.
   */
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

  public abstract Integer getOperation();

  public abstract void setOperation(Integer operation);

  public abstract String getTaskID();

  public abstract void setTaskID(String taskID);

  public abstract String getLabel();

  public abstract void setLabel(String label);

  /**
   * The definition is held as an AttachmentValue rather than a String, so it is read and written
   * as attachment content.
   */
  public abstract AttachmentValue getObjectDefinition();

  public abstract void setObjectDefinition(AttachmentValue objectDefinition);

  public abstract String getComments();

  public abstract void setComments(String comments);

  public abstract String getObjOldName();

  public abstract void setObjOldName(String objOldName);

  public abstract Integer getInstance();

  public abstract void setInstance(Integer instance);

  public abstract Integer getAPITarget();

  public abstract void setAPITarget(Integer apiTarget);

  public abstract String getAPIID();

  public abstract void setAPIID(String apiID);

  public abstract String getVersionID();

  public abstract void setVersionID(String versionID);

  public abstract Integer getLatestVer();

  public abstract void setLatestVer(Integer latestVer);

  /**
   * Overlay group is a String here but a primitive int on ObjectReservation, so values must be
   * converted when moving between the two records.
   */
  public abstract String getOverlayGroup();

  public abstract void setOverlayGroup(String overlayGroup);

  public abstract String getResolvedName();

  public abstract void setResolvedName(String resolvedName);
}
