package com.zaldetra.arsys.domain.spd;

import com.zaldetra.arsys.domain.entry.EntryBackedObject;

import java.util.Date;

/**
 * Describes a per-machine deployment status record stored as an entry. Each record ties a
 * deploymentID and monitor to a status, a reason and workflow flags. It also carries a backup
 * status that can be reset.
 */
public interface DeploymentStatus extends EntryBackedObject {
    
    String getRequestID();

    void setRequestID(String value);

    Date getCreateDate();

    void setCreateDate(Date value);

    String getLastModifiedBy();

    void setLastModifiedBy(String value);

    Date getModifiedDate();

    void setModifiedDate(Date value);

    int getStatus();

    void setStatus(int value);

    String getDeploymentID();

    void setDeploymentID(String value);
    
    String getStatusReason();

    void setStatusReason(String value);
    
    String getMachineName();

    void setMachineName(String value);
    
    String getMonitorType();

    void setMonitorType(String value);
	
	void setReadyForRanking(boolean value);
	
	boolean isReadyForRanking();
	
	void setDependentProcessed(boolean value);
	
	boolean isDependentProcessed();
	
	boolean isManuallySignaled();
	
	void setManuallySignaled(boolean value);
	
	/**
	 * Primitive int, so there is no null state; resetBackupStatus is the declared way to clear it.
	 */
	int getBackupStatus();
    
	void setBackupStatus(int value);

	void resetBackupStatus();
	
	String getMonitorID();

    void setMonitorID(String value);
    
    void setRetryDeployment(boolean value);
    
    /**
     * This boolean getter is named with get rather than is, unlike the other flags.
     */
    boolean getRetryDeployment();
    
    /**
     * No accessor for a backup-exists value is declared alongside this reset.
     */
    void resetBackupExists();
}
