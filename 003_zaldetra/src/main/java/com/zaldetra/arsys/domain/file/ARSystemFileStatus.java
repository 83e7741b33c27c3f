/*
 * Contract for a per-node status record of a file entry: audit metadata, a status code and reason,
 * the node name and the download date.
 */
package com.zaldetra.arsys.domain.file;

import com.zaldetra.arsys.domain.entry.EntryBackedObject;

import java.util.Date;

public interface ARSystemFileStatus extends EntryBackedObject {
    String getRequestID();
    void setRequestID (String requestID);
    
    Date getCreateDate();
    void setCreateDate (Date createDate);
    
    String getLastModifiedBy();
    void setLastModifiedBy (String lastModifiedBy);
    
    Date getModifiedDate();
    void setModifiedDate (Date modifiedDate);
    
    int getStatus();
    void setStatus (int status);

	/**
	 * Adds a setter to the inherited GUID getter, so the status record's identifier can be
	 * assigned.
	 */
	@Override
	String getGUID();
	void setGUID (String guid);
	
	String getNode();
	void setNode (String node);
	
	Date getDownloadDate();
	void setDownloadDate (Date date);
	
	String getStatusReason();
	void setStatusReason (String statusReason);
}
