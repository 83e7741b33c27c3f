package com.zaldetra.arsys.domain.assignment.impl;

import com.zaldetra.arsys.domain.assignment.JavaBeanProperty;
import com.zaldetra.arsys.domain.assignment.JavaBeanStringProperty;

/**
 * A bean property named by a string.
 */
public class JavaBeanStringPropertyImpl implements JavaBeanStringProperty {

	private final String name;

	/**
	 * The name is final and set only here.
	 */
	public JavaBeanStringPropertyImpl(String name) {
		this.name = name;
	}

	@Override
	public JavaBeanProperty.PropertyType getPropertyType() {
		return JavaBeanProperty.PropertyType.STRING;
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((name == null) ? 0 : name.hashCode());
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
		JavaBeanStringPropertyImpl other = (JavaBeanStringPropertyImpl) obj;
		if (name == null) {
			return other.name == null;
		}
		return name.equals(other.name);
	}

	@Override
	public String toString() {
		return "JavaBeanStringPropertyImpl [name=" + name + "]";
	}

	/**
	 * The name is a final String, so a shallow copy shares nothing that can change.
	 */
	@Override
	public JavaBeanStringPropertyImpl clone() throws CloneNotSupportedException {
		return (JavaBeanStringPropertyImpl) super.clone();
	}
}
