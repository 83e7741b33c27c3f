/*
 * Adds a map key to the string-named bean property, for reading the value stored under mapKey in
 * the property called name. Name and key are fixed at construction; a null key is allowed and
 * counts as a value of its own for equality.
 */
package com.zaldetra.arsys.domain.assignment.impl;

import com.zaldetra.arsys.domain.assignment.JavaBeanMappedProperty;
import com.zaldetra.arsys.domain.assignment.JavaBeanProperty;

/**
 * A map-valued bean property and the key read from it: name(key).
 */
public class JavaBeanMappedPropertyImpl extends JavaBeanStringPropertyImpl implements JavaBeanMappedProperty {

	private final String mapKey;

	/**
	 * Name and key are final and set only here.
	 */
	public JavaBeanMappedPropertyImpl(String name, String mapKey) {
		super(name);
		this.mapKey = mapKey;
	}

	@Override
	public JavaBeanProperty.PropertyType getPropertyType() {
		return JavaBeanProperty.PropertyType.MAP;
	}

	@Override
	public String getMapKey() {
		return mapKey;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = super.hashCode();
		// Hash of the name first, then the key; for a null name and null key the result is 31 * 31
		// + 0 = 961.
		result = prime * result + ((mapKey == null) ? 0 : mapKey.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		// super.equals has already checked null, class and name, so only the key is left.
		if (!super.equals(obj))
			return false;
		if (getClass() != obj.getClass())
			return false;
		JavaBeanMappedPropertyImpl other = (JavaBeanMappedPropertyImpl) obj;
		// A null key equals only another null key, never an empty string.
		if (mapKey == null) {
			return other.mapKey == null;
		}
		return mapKey.equals(other.mapKey);
	}

	@Override
	public String toString() {
		return "JavaBeanMappedPropertyImpl [name=" + getName() + " mapKey=" + mapKey + "]";
	}

	@Override
	public JavaBeanMappedPropertyImpl clone() throws CloneNotSupportedException {
		// Shallow copy only; both fields are final Strings, so the copy shares nothing that can
		// change.
		return (JavaBeanMappedPropertyImpl) super.clone();
	}
}
