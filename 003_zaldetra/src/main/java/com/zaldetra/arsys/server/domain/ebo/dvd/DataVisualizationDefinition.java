/*
 * Declares typed accessors for one data-visualization definition record.
 * DataVisualizationDefinitionImpl backs each getter and setter pair with a numbered entry field.
 * The cache and service types in this package are parameterized on this interface.
 */
package com.zaldetra.arsys.server.domain.ebo.dvd;

import com.zaldetra.arsys.domain.entry.EntryBackedObject;
import com.zaldetra.arsys.domain.value.AttachmentValue;
import com.zaldetra.arsys.domain.value.DiaryListValue;

import java.util.Date;

/**
 * In the implementation shown in this package, each getter returns null when its field is absent
 * from the entry, and each setter accepts null.
 */
public interface DataVisualizationDefinition extends EntryBackedObject {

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

	/**
	 * Status and sub-definition are exposed as Long; the implementation converts whatever Number
	 * is stored through longValue.
	 */
	public Long getStatus();

	public void setStatus(Long data);

	public String getShortDescription();

	public void setShortDescription(String data);

	public String getStatusHistory();

	public void setStatusHistory(String data);

	public String getFinalGroups();

	public void setFinalGroups(String data);

	public String getLocale();

	public void setLocale(String data);

	public String getGUID();

	public void setGUID(String data);

	public String getModuleName();

	public void setModuleName(String data);

	public String getName();

	public void setName(String data);

	public Long getSubDefinition();

	public void setSubDefinition(Long data);

	public String getSubType();

	public void setSubType(String data);

	public String getDefintionSmall();

	public void setDefintionSmall(String data);

	/**
	 * The large definition is carried as an attachment value, while getDefintionSmall returns a
	 * plain string held in its own field.
	 */
	public AttachmentValue getDefinitionBig();

	public void setDefinitionBig(AttachmentValue data);

	/**
	 * Change history is a typed diary list value, not a string.
	 */
	public DiaryListValue getChangehistory();

	public void setChangehistory(DiaryListValue data);

	public String getGroupsRoles();

	public void setGroupsRoles(String data);

	public String getApplication();

	public void setApplication(String data);

}
