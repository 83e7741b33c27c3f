/*
 * Declares typed accessors for a license-use record: user name, group id, application name,
 * license type, server name, time of action and record type, alongside the request fields such as
 * submitter, dates and status. In the implementation shown, each setter stores its value under a
 * numeric field id and stores an empty value for null. Each getter returns null only when nothing
 * at all is stored under that id.
 */
package com.zaldetra.arsys.server.domain.ebo.licenseusecurrent;

import com.zaldetra.arsys.domain.entry.EntryBackedObject;

import java.util.Date;

public interface CurrentLicenseUse  extends EntryBackedObject {
	
	/**
	 * Getter and setters for the mapped fields from "AR System Current License Use" form
	 * 
	 */
	public String getRequestID();
	public void setRequestID(String data);
	public String getSubmitter();
	public void setSubmitter(String data);
	public Date getCreateDate();
	public void setCreateDate(Date data);
	public String getAssignedTo();
	public void setAssignedTo(String data);
	public String getLastModifiedBy();
	public void setLastModifiedBy(String data);
	public Date getModifiedDate();
	public void setModifiedDate(Date data);
	public Long getStatus();
	public void setStatus(Long data);
	public String getShortDescription();
	public void setShortDescription(String data);
	public String getStatusHistory();
	public void setStatusHistory(String data);
	public String getUserName();
	public void setUserName(String data);
	public String getGroupID();
	public void setGroupID(String data);
	public String getApplicationName();
	public void setApplicationName(String data);
	public String getLicenseType();
	public void setLicenseType(String data);
	public String getServerName();
	public void setServerName(String data);
	public Date getTimeOfAction();
	public void setTimeOfAction(Date data);
	/**
	 * Getters cast the stored value to exactly the declared type, so TypeOfRecord must hold an
	 * Integer and Status a Long; any other type throws ClassCastException.
	 */
	public Integer getTypeOfRecord();
	public void setTypeOfRecord(Integer data);
	public void setHistoricRefId(String historicRefId);
	public String getHistoricRefId();
}
