package com.zaldetra.arsys.domain.feature;

import com.zaldetra.arsys.domain.entry.EntryBackedObject;

import java.util.Date;

/**
 * Feature object backed by an entry.
 */
public interface Feature extends EntryBackedObject
{
	/**
	 * Feature ID
	 * @return Feature ID
	 */
	String getFeatureId();

	/**
	 * 
	 * @param data
	 *            featureID value
	 */
	public void setFeatureID(String data);

	/**
	 * Gets the name of this object
	 */
	public String getName();

	/**
	 * Sets the name of this object
	 */
	public void setName(String data);
	
	/**
	 * 
	 * @return whether feature is enabled
	 */
	boolean getIsEnabled();
	
	/**
	 * Sets whether the feature is enabled
	 * @param isEnabled flag indicate feature is enabled
	 */
	void setIsEnabled(boolean isEnabled);


	/**
	 * Returns this feature's request identifier.
	 */
	public String getRequestID();

	/**
	 * Sets the featureRequestID value for this Feature.
	 * 
	 * @param data
	 *            Value for this field
	 */
	public void setRequestID(String data);

	/**
	 * Sets the submitter value for this Feature.
	 * 
	 * @param data
	 *            Value for this field
	 */
	public void setSubmitter(String data);

	/**
	 * Returns the submitter value for this Feature.
	 * 
	 */
	public String getSubmitter();

	/**
	 * Sets the createDate value for this Feature.
	 * 
	 * @param data
	 *            Value for this field
	 */
	public void setCreateDate(Date data);

	/**
	 * Returns the createDate value for this Feature.
	 * 
	 */
	public Date getCreateDate();

	/**
	 * Sets the assignedTo value for this Feature.
	 * 
	 * @param data
	 *            Value for this field
	 */
	public void setAssignedTo(String data);

	/**
	 * Returns the assignedTo value for this Feature.
	 * 
	 */
	public String getAssignedTo();

	/**
	 * Sets the lastModifiedBy value for this Feature.
	 * 
	 * @param data
	 *            Value for this field
	 */
	public void setLastModifiedBy(String data);

	/**
	 * Returns the lastModifiedBy value for this Feature.
	 * 
	 */
	public String getLastModifiedBy();

	/**
	 * Sets the modifiedDate value for this Feature.
	 * 
	 * @param data
	 *            Value for this field
	 */
	public void setModifiedDate(Date data);

	/**
	 * Returns the modifiedDate value for this Feature.
	 * 
	 */
	public Date getModifiedDate();

	/**
	 * Sets the status value for this Feature.
	 * 
	 * @param data
	 *            Value for this field
	 */
	public void setStatus(Long data);

	/**
	 * Returns the status value for this Feature.
	 * 
	 */
	public Long getStatus();

	/**
	 * Sets the statusHistory value for this Feature.
	 * 
	 * @param data
	 */
	public void setStatusHistory(String data);

	/**
	 * Returns the statusHistory value for this Feature.
	 * 
	 */
	public String getStatusHistory();

	/**
	 * Sets the description value for this Feature.
	 * 
	 * @param description
	 *            Value to be set
	 */
	public void setDescription(String description);

	/**
	 * Returns the description value (as String) for this Feature.
	 * 
	 * @return String description value
	 */
	public String getDescription();

	/**
	 * Sets the longDescription value for this Feature.
	 * 
	 * @param longDescription
	 *            Value to be set
	 */
	public void setLongDescription(String longDescription);

	/**
	 * Returns the longDescription value (as String) for this Feature.
	 * 
	 * @return String description value
	 */
	public String getLongDescription();
}
