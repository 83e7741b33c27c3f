/*
 * Describes a deployment monitor record stored as an entry. It holds audit fields, status, host,
 * rank, type, RMI port, id and version. It also exposes several read-only values.
 */
package com.zaldetra.arsys.domain.spd;

import com.zaldetra.arsys.domain.entry.EntryBackedObject;

import java.util.Date;

public interface Monitor extends EntryBackedObject {
	
	String getRequestID();

	void setRequestID(String value);

	String getSubmitter();

	void setSubmitter(String value);

	Date getCreateDate();

	void setCreateDate(Date value);

	String getAssignedTo();

	void setAssignedTo(String value);

	String getLastModifiedBy();

	void setLastModifiedBy(String value);

	Date getModifiedDate();

	void setModifiedDate(Date value);

	Long getStatus();

	void setStatus(Long value);

	String getShortDescription();

	void setShortDescription(String value);

	String getStatusHistory();

	void setStatusHistory(String value);
	
	String getHostName();

	void setHostName(String value);
	
	Integer getRank();

	void setRank(Integer value);
	
	String getMonitorType();

	void setMonitorType(String value);
	
	/**
	 * The setter is named setMonitorRMIPort rather than setRMIPort.
	 */
	int getRMIPort();

	void setMonitorRMIPort(int value);
	
	/**
	 * Read-only here; no setter is declared, and the same holds for the two boolean queries below.
	 */
	String getPassword();
	
	boolean isManualDeploymentMode();
	
	String getMonitorID();

	void setMonitorID(String value);
	
	String getMonitorVersion();

	void setMonitorVersion(String value);
	
	boolean isDeploymentUtilityRunNeeded();
}
