/*
 * Declares typed get/set pairs for an entry-backed statistics configuration record: request and
 * user ids, dates, a short description, status history, aggregation scope, interval and count, a
 * collection method and end time, a set of Integer checkbox flags, and a name.
 * StatisticsConfigurationEntryImpl backs each pair with a numbered field slot.
 */
package com.zaldetra.arsys.server.domain.statistics.ararm.data.form;

import com.zaldetra.arsys.domain.entry.EntryBackedObject;

import java.util.Date;

public interface StatisticsConfigurationEntry extends EntryBackedObject {

	public abstract String getRequestID();

	public abstract void setRequestID(String requestID);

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

	public abstract Integer getCollectionMethod();

	public abstract void setCollectionMethod(Integer collectionMethod);

	public abstract String getShortDescription();

	public abstract void setShortDescription(String shortDescription);

	public abstract String getStatusHistory();

	public abstract void setStatusHistory(String statusHistory);

	public abstract Integer getAggregationScope();

	public abstract void setAggregationScope(Integer aggregationScope);

	public abstract Integer getAggregationIntervalsec();

	public abstract void setAggregationIntervalsec(Integer aggregationIntervalsec);

	/**
	 * Checkbox flags are typed Integer, not Boolean; the implementation stores them as primitive
	 * ints and returns null when the slot lookup gives nothing.
	 */
	public abstract Integer getFilterCheckbox();

	public abstract void setFilterCheckbox(Integer filterCheckbox);

	public abstract Integer getFilterAdvancedCheckbox();

	public abstract void setFilterAdvancedCheckbox(Integer filterAdvancedCheckbox);

	public abstract Integer getEnvCheckbox();

	public abstract void setEnvCheckbox(Integer envCheckbox);

	public abstract Integer getDBCheckbox();

	public abstract void setDBCheckbox(Integer dbCheckbox);

	public abstract Integer getPluginCheckbox();

	public abstract void setPluginCheckbox(Integer pluginCheckbox);

	public abstract Integer getAccessControlCheckbox();

	public abstract void setAccessControlCheckbox(Integer accessControlCheckbox);

	public abstract Integer getCollectionAggregationCount();

	public abstract void setCollectionAggregationCount(Integer collectionAggregationCount);

	public abstract Date getCollectionEndTime();

	public abstract void setCollectionEndTime(Date collectionEndTime);

	/**
	 * Redeclared from a supertype to pair it with setName, making the name a writable property of
	 * this entry.
	 */
	@Override
	public abstract String getName();

	public abstract void setName(String name);

}
