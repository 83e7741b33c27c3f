package com.zaldetra.arsys.domain.field.impl;

import com.zaldetra.arsys.domain.field.FieldMapping;

import java.io.Serializable;

/**
 * Base of the field mapping implementations. A mapping's own state is kept by its subclass; what
 * all of them share is their mapping type, on which this class bases equality and hashing.
 */
public abstract class FieldMappingImpl implements FieldMapping, Cloneable, Serializable {

	private static final long serialVersionUID = 1L;

	protected FieldMappingImpl() {
	}

	@Override
	public abstract FieldMapping clone() throws CloneNotSupportedException;

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		FieldMapping.MappingType type = getMappingType();
		result = prime * result + ((type == null) ? 0 : type.hashCode());
		return result;
	}

	/**
	 * Two mappings are equal here when they are of the same class and mapping type; subclasses add
	 * their own fields.
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		return getMappingType() == ((FieldMappingImpl) obj).getMappingType();
	}
}
