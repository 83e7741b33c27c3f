/*
 * Describes a deployment payload record that is stored as an entry. It covers audit fields,
 * numeric status and instruction codes, and an attached payload file. It also holds server
 * targeting and folder details, links to other deployments, and rollback flags. Only accessors are
 * declared; how values map onto entry storage is left to implementers.
 */
package com.zaldetra.arsys.domain.spd;

import com.zaldetra.arsys.domain.entry.EntryBackedObject;
import com.zaldetra.arsys.domain.value.AttachmentValue;
import com.zaldetra.arsys.domain.value.DiaryListValue;

import java.util.Date;

public interface DeploymentPayload extends EntryBackedObject {
    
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
    
    /**
     * Boxed Integer, unlike the primitive status, so this value may be null.
     */
    Integer getAvailableforDownload();
    
    void setAvailableforDownload(Integer value);
    
    String getDeploymentID();

    void setDeploymentID(String value);
    
    Long getArchive();
    
    void setArchive(Long value);

    AttachmentValue getPayloadFile();
    
    void setPayloadFile(AttachmentValue value);
    
    int getInstructions();
    
    void setInstructions(int value);
    
    String getPayloadDescription();

    void setPayloadDescription(String value);
    
    int getServersOption();

    void setServersOption(int value);
    
    String getServersAdditionalInfo();

    void setServersAdditionalInfo(String value);  
    
    String getDestinationFolders();
    
    void setDestinationFolders(String value);
    
    String getProcessTypes(); 
    
    void setProcessTypes(String value);
    
    String getDeploymentGroupID();
    
    void setDeploymentGroupID(String value);
    
    /**
     * Status reasons are held as a diary list value rather than plain text, unlike
     * DeploymentStatus.
     */
    void setStatusReason(DiaryListValue value);
	
	DiaryListValue getStatusReason();
	
	void setDependentOnDeploymentID(String value);
	
	String getDependentOnDeploymentID();
	
	void setInitRollback(boolean value);
	
	boolean isInitRollback();
	
	/**
	 * No setter is declared for this flag; setShouldAutoRollback pairs with shouldAutoRollback
	 * instead.
	 */
	boolean isAutoRollbackOnFailure();
	
	void setShouldAutoRollback(boolean value);
	
	boolean shouldAutoRollback();
	
	boolean cancelDeployment();
	
	void setServerVersion(String value);
	
	String getServerVersion();
	
	/**
	 * Write-only in this interface; no matching getter is declared.
	 */
	void setPayloadNotify(String value);
}
