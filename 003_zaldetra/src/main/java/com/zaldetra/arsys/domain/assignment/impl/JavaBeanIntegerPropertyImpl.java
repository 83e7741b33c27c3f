/*
 * Names a bean property by int id alone, with the id as the whole of its identity for equality and
 * hashing.
 */
package com.zaldetra.arsys.domain.assignment.impl;

import com.zaldetra.arsys.domain.assignment.JavaBeanIntegerProperty;
import com.zaldetra.arsys.domain.assignment.JavaBeanProperty;

/**
 * A bean property named by an integer id, such as a field id.
 */
public class JavaBeanIntegerPropertyImpl implements JavaBeanIntegerProperty {

	private final int id;

	/**
	 * The id is final and set only here.
	 */
	public JavaBeanIntegerPropertyImpl(int id) {
		this.id = id;
	}

	@Override
	public JavaBeanProperty.PropertyType getPropertyType() {
		return JavaBeanProperty.PropertyType.INTEGER;
	}

	@Override
	public int getId() {
		return id;
	}

	@Override
	public int hashCode() {
		// Example: id 7 gives 38; for Integer.MAX_VALUE the sum wraps to a negative number, which
		// hashing allows.
		return 31 + id;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		// Exact class match, so a subclass instance with the same id is not equal.
		if (getClass() != obj.getClass())
			return false;
		return id == ((JavaBeanIntegerPropertyImpl) obj).id;
	}

	@Override
	public String toString() {
		return "JavaBeanIntegerPropertyImpl [id=" + id + "]";
	}

	@Override
	public JavaBeanIntegerPropertyImpl clone() throws CloneNotSupportedException {
		// A shallow copy is a full copy, since the only field is a final int.
		return (JavaBeanIntegerPropertyImpl) super.clone();
	}
}
