package com.zaldetra.arsys.server.persistence;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * Narrow mapping of user_cache with just three columns. Unlike UserCacheEntity it is keyed by
 * userName, so loading it never touches the long columns.
 */
@Entity
@Table(name = "user_cache")
public class UserKeyEntity {

	@Column(name = "entryId")
	protected String entryId;

	@Column(name = "timestamp")
	protected Integer timestamp;

	/**
	 * Identity is userName here. Two rows with the same userName would map to one instance in a
	 * persistence context.
	 */
	@Id
	@Column(name = "userName")
	protected String userName;

	/**
	 * Gets the value of the entryId property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getEntryId() {
		return this.entryId;
	}

	/**
	 * Sets the value of the entryId property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setEntryId(String value) {
		this.entryId = value;
	}

	/**
	 * Gets the value of the timestamp property.
	 * 
	 * @return possible object is {@link Integer }
	 * 
	 */
	public Integer getTimestamp() {
		return this.timestamp;
	}

	/**
	 * Sets the value of the timestamp property.
	 * 
	 * @param value
	 *            allowed object is {@link Integer }
	 * 
	 */
	public void setTimestamp(Integer value) {
		this.timestamp = value;
	}

	/**
	 * Gets the value of the userName property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getUserName() {
		return this.userName;
	}

	/**
	 * Sets the value of the userName property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setUserName(String value) {
		this.userName = value;
	}

}
