package com.zaldetra.arsys.domain.properties.impl;

import com.zaldetra.arsys.domain.properties.PropertyName;
import com.zaldetra.arsys.domain.value.DataType;

import java.io.Serializable;

/**
 * A property name given only by its numeric id and data type, for properties that no named
 * constant stands for: the control properties of a plugin call, those a plugin returns, and ids
 * read from a stored property list. Two names with the same id and type are equal, so one made at
 * lookup time finds the value stored under another. A name of this kind is not equal to a named
 * constant of the same id.
 */
public class MiscPropertyName implements PropertyName, Serializable {

	private static final long serialVersionUID = 1L;

	private final int id;
	private final DataType type;

	public MiscPropertyName(int id, DataType type) {
		this.id = id;
		this.type = type;
	}

	@Override
	public int id() {
		return id;
	}

	@Override
	public DataType type() {
		return type;
	}

	/**
	 * These properties are defined outside the server's own set, so their values are taken as given.
	 */
	@Override
	public boolean isValidationRequired() {
		return false;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (!(obj instanceof MiscPropertyName))
			return false;
		MiscPropertyName other = (MiscPropertyName) obj;
		return id == other.id && type == other.type;
	}

	@Override
	public int hashCode() {
		return 31 * id + (type == null ? 0 : type.hashCode());
	}

	@Override
	public String toString() {
		return "MiscPropertyName[" + id + ", " + type + "]";
	}
}
