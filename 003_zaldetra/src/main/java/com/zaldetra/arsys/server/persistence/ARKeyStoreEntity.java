/*
 * JPA entity for the arkeystore table, holding a string key value under an integer key type.
 */
package com.zaldetra.arsys.server.persistence;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * One stored key per key type.
 */
@Entity
@Table(name = "arkeystore")
public class ARKeyStoreEntity {
	/**
	 * The key type is the sole primary key, so the table holds at most one value per key type.
	 */
	@Id
	@Column(name = "keyType")
	protected int keyType;

	@Column(name = "keyValue")
	protected String keyValue;

	public int getKeyType() {
		return keyType;
	}

	public void setKeyType(int keyType) {
		this.keyType = keyType;
	}

	public String getKeyValue() {
		return keyValue;
	}

	public void setKeyValue(String keyValue) {
		this.keyValue = keyValue;
	}

}
