package com.zaldetra.arsys.server.persistence;

/**
 * This interface is for server only display property list
 */
public interface ServerOnlyDisppropEntity 
{

	/**
	 * Get record id
	 */
	public int getRecordId();

	/**
	 * Set record id
	 */
	public void setRecordId(int value);

	/**
	 * Get schema id
	 */
	public int getSchemaId();

	/**
	 * Set schema id
	 */
	public void setSchemaId(int value);

	/**
	 * Get vui id
	 */
	public int getVuiId();

	/**
	 * Set vui id
	 */
	public void setVuiId(int value);

    /**
     * Get list index
     */
	public int getListIndex();

	/**
	 * Set list index
	 */
	public void setListIndex(int value);

	/**
	 * get label
	 */
	public String getLabel();

	/**
	 * Set label
	 */
	public void setLabel(String value);
	
	/**
	 * Get server property short
	 */
	public String getSrvPropShort();

	/**
	 * Set server property short value
	 */
	public void setSrvPropShort(String value);

	/**
	 * Get server prop
	 */
	public String getSrvPropLong();

	/**
	 * Set server property
	 */
	public void setSrvPropLong(String value);

	/**
	 * Only a getter is declared, so code using this interface can read the field id but not set
	 * it.
	 */
	public int getFieldId();
	
}
