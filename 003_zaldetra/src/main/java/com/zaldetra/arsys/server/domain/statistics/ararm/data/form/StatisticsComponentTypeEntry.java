/*
 * Declares typed get/set pairs for ten values of an entry-backed record: text ids and names,
 * create and modify dates, a numeric source, status history and context data.
 * StatisticsComponentTypeEntryImpl implements each pair over numbered field slots.
 */
package com.zaldetra.arsys.server.domain.statistics.ararm.data.form;

import com.zaldetra.arsys.domain.entry.EntryBackedObject;

import java.util.Date;

public interface StatisticsComponentTypeEntry extends EntryBackedObject {

	public abstract String getComponentTypeID();

	public abstract void setComponentTypeID(String componentTypeID);

	public abstract String getSubmitter();

	public abstract void setSubmitter(String submitter);

	public abstract Date getCreateDate();

	public abstract void setCreateDate(Date createDate);

	public abstract String getAssignedTo();

	public abstract void setAssignedTo(String assignedTo);

	public abstract String getLastModifiedBy();

	public abstract void setLastModifiedBy(String lastModifiedBy);

	public abstract Date getModifiedDate();

	public abstract void setModifiedDate(Date modifiedDate);

	/**
	 * The one numeric property; the implementation stores it as a primitive long and casts it back
	 * to Long on read.
	 */
	public abstract Long getSource();

	public abstract void setSource(Long source);

	public abstract String getComponentName();

	public abstract void setComponentName(String componentName);

	public abstract String getStatusHistory();

	public abstract void setStatusHistory(String statusHistory);

	public abstract String getContextData();

	public abstract void setContextData(String contextData);

}
