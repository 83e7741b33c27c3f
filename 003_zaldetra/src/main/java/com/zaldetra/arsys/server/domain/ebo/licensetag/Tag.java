/*
 * Declares typed accessors for a tag record backed by an entry. It carries standard request
 * fields, a key, a license and a schema tag, plus a validity flag. Both dates can be set from a
 * Date or from an int.
 */
package com.zaldetra.arsys.server.domain.ebo.licensetag;

import com.zaldetra.arsys.domain.entry.EntryBackedObject;

import java.util.Date;

public interface Tag extends EntryBackedObject {

	public String getRequestId();

	public void setRequestId(String requestId);

	public String getSubmitter();

	public void setSubmitter(String submitter);

	public Date getCreatedDate();

	/**
	 * The int is read as seconds; TagImpl multiplies it by 1000 before building the Date.
	 */
	public void setCreatedDate(int createDate);

	public void setCreatedDate(Date createDate);

	public String getAssignTo();

	public void setAssignTo(String assignTo);

	public String getLastModifiedBy();

	public void setLastModifiedBy(String lastModifiedBy);

	public Date getModifiedDate();

	public void setModifiedDate(int modifiedDate);

	public void setModifiedDate(Date modifiedDate);

	public Long getStatus();

	public void setStatus(Long status);

	public String getShortDescription();

	public void setShortDescription(String shortDescription);

	public String getStatusHistory();

	public void setStatusHistory(String statusHistory);
	
	public String getKey();
	
	public void setKey(String key);
	
	public String getLicense();
	
	public void setLicense(String license);
	
	public String getSchemaTag();
	
	public void setSchemaTag(String schemaTag);
	
	public boolean isValidTag();
	
	public void setValidTag(boolean validTag);

}
