/*
 * Holds one join pair: the id of a key field on one form and the id of the field on another form
 * that refers to it. Two mappings are equal when both ids match, and clone is a plain field copy,
 * which copies both ids because they are primitive ints.
 */
package com.zaldetra.arsys.domain.association.impl;

import com.zaldetra.arsys.domain.association.PKFKMapping;

import java.io.Serializable;

public class PKFKMappingImpl implements PKFKMapping, Cloneable, Serializable {

	private static final long serialVersionUID = -4900621637650030108L;
	private int primaryKeyFieldId;
	private int foreignKeyFieldId;
	
	/**
	 * Leaves both field ids at 0 until the setters are called.
	 */
	public PKFKMappingImpl() {
		
	}
	public PKFKMappingImpl(int primaryKey, int foreignKey) {
		this.primaryKeyFieldId = primaryKey;
		this.foreignKeyFieldId = foreignKey;
	}
	/**
	 * Returns the field id of the primary key field
	 * @return
	 */
	@Override
	public int getPrimaryKeyFieldId() {
		return primaryKeyFieldId;
	}
	
	/**
	 * Returns the field id of the foreign key field
	 * @return
	 */
	@Override
	public int getForeignKeyFieldId() {
		return foreignKeyFieldId;
	}
	
	@Override
	public void setPrimaryKeyFieldId(int locator) {
		this.primaryKeyFieldId = locator;
	}
	
	@Override
	public void setForeignKeyFieldId(int locator) {
		this.foreignKeyFieldId = locator;
	}
	
	
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// For primary 1 and foreign 7 this gives 31 * (31 + 7) + 1 = 1179, so swapping the two ids
		// changes the hash.
		result = prime * result + foreignKeyFieldId;
		result = prime * result + primaryKeyFieldId;
		return result;
	}
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		PKFKMappingImpl other = (PKFKMappingImpl) obj;
		if (primaryKeyFieldId != other.primaryKeyFieldId)
			return false;
		if (foreignKeyFieldId != other.foreignKeyFieldId)
			return false;
		return true;
	}
	@Override
	protected PKFKMapping clone() throws CloneNotSupportedException {
		// The fields are primitive ints, so the shallow copy from Object.clone already gives an
		// independent mapping.
		PKFKMapping mapping =  (PKFKMapping) super.clone();
		return mapping;

	}
	
	

}
