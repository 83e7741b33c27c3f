/*
 * Declares typed accessors for a data-visualization module record. Its fields cover identity,
 * status, version, configuration text, a form name, a primary id and an attached JAR.
 * DataVisualizationModuleCacheImpl caches objects of this type.
 */
package com.zaldetra.arsys.server.domain.ebo.dvd;

import com.zaldetra.arsys.domain.entry.EntryBackedObject;
import com.zaldetra.arsys.domain.value.AttachmentValue;

import java.util.Date;

public interface DataVisualizationModule extends EntryBackedObject {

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

	public String getModuleName();

	public void setModuleName(String data);

	/**
	 * Module type and admin login are both held as Long values rather than as strings or booleans.
	 */
	public Long getModuleType();

	public void setModuleType(Long data);

	public Long getAdminLogin();

	public void setAdminLogin(Long data);

	public String getEntryClass();

	public void setEntryClass(String data);

	public String getVersion();

	public void setVersion(String data);

	public String getConfiguration();

	public void setConfiguration(String data);

	/**
	 * The JAR file is carried as an attachment value, so callers get the attachment object rather
	 * than a byte array.
	 */
	public AttachmentValue getJARFile();

	public void setJARFile(AttachmentValue data);

	public String getForm();

	public void setForm(String data);

	public String getPrimaryID();

	public void setPrimaryID(String data);
	
}
