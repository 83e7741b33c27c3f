/*
 * Contract for a stored file record backed by an entry: audit metadata, a status code, the
 * attached file and its destination folders, plus read-only flags for zip extraction and download
 * availability.
 */
package com.zaldetra.arsys.domain.file;

import com.zaldetra.arsys.domain.entry.EntryBackedObject;
import com.zaldetra.arsys.domain.value.AttachmentValue;

import java.util.Date;

public interface ARSystemFile extends EntryBackedObject {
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
	 * The getter is named getAttachemntFile while its setter is setAttachmentFile, so implementors
	 * must declare both names exactly as written.
	 */
	AttachmentValue getAttachemntFile();
	void setAttachmentFile (AttachmentValue attachment);
	
	String getDestinationFolders();
	void setDestinationFolders (String destinationFolders);
	
	boolean isExtractZip();
	
	boolean isAvailableForDownload();

	/**
	 * The GUID is writable here, unlike the read-only getGUID it overrides.
	 */
	void setGUID(String generateGUID);
	
	@Override
	String getGUID();

}
