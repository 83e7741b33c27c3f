/*
 * Adds an array index to the string-named bean property, for reading element arrayIndex of the
 * property called name. Name and index are fixed at construction, so equality and hash stay stable
 * once built.
 */
package com.zaldetra.arsys.domain.assignment.impl;

import com.zaldetra.arsys.domain.assignment.JavaBeanArrayIndexedProperty;
import com.zaldetra.arsys.domain.assignment.JavaBeanProperty;

/**
 * An array-valued bean property and the index read from it: name[index].
 */
public class JavaBeanArrayIndexedPropertyImpl extends JavaBeanStringPropertyImpl implements JavaBeanArrayIndexedProperty {

	private final int arrayIndex;

	/**
	 * Name and index are final and set only here.
	 */
	public JavaBeanArrayIndexedPropertyImpl(String name, int arrayIndex) {
		super(name);
		this.arrayIndex = arrayIndex;
	}

	@Override
	public JavaBeanProperty.PropertyType getPropertyType() {
		return JavaBeanProperty.PropertyType.ARRAY;
	}

	@Override
	public int getArrayIndex() {
		return arrayIndex;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		// Builds on the name hash; for a null name the super hash is 31, so index 2 gives 31 * 31
		// + 2 = 963.
		return prime * super.hashCode() + arrayIndex;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		// super.equals already rejects null, other classes and a different name, so only the index
		// is left to compare.
		if (!super.equals(obj))
			return false;
		if (getClass() != obj.getClass())
			return false;
		return arrayIndex == ((JavaBeanArrayIndexedPropertyImpl) obj).arrayIndex;
	}

	@Override
	public String toString() {
		return "JavaBeanArrayIndexedPropertyImpl [name=" + getName() + " arrayIndex=" + arrayIndex + "]";
	}

	@Override
	public JavaBeanArrayIndexedPropertyImpl clone() throws CloneNotSupportedException {
		// A shallow copy is enough, as both fields are final and the name is an immutable String.
		return (JavaBeanArrayIndexedPropertyImpl) super.clone();
	}
}
