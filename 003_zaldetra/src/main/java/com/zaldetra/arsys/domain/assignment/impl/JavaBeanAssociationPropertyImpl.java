/*
 * Association bean property built from a name, which is passed to the string property parent, plus
 * a participant role name and an optional index. Both added fields are final and set once in the
 * constructor.
 */
package com.zaldetra.arsys.domain.assignment.impl;

import com.zaldetra.arsys.domain.assignment.JavaBeanAssociationProperty;
import com.zaldetra.arsys.domain.assignment.JavaBeanProperty;

public class JavaBeanAssociationPropertyImpl extends JavaBeanStringPropertyImpl implements JavaBeanAssociationProperty {

	private final String participantRoleName;
	private final Integer index;

	public JavaBeanAssociationPropertyImpl(String name, String participantRoleName, Integer index) {
		super(name);
		this.participantRoleName = participantRoleName;
		this.index = index;
	}

	@Override
	public JavaBeanProperty.PropertyType getPropertyType() {
		return JavaBeanProperty.PropertyType.ASSOCIATION;
	}

	@Override
	public String getParticipantRoleName() {
		return participantRoleName;
	}

	@Override
	public Integer getIndex() {
		return index;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = super.hashCode();
		// The parent hash is multiplied by 31, then the name, role and index hashes are added as a
		// plain sum; an Integer index contributes its own value, so index 2 adds 2.
		result = prime * result + (this.getName() == null ? 0 : getName().hashCode())
		         + (participantRoleName == null ? 0 : participantRoleName.hashCode())
		         + (index == null ? 0 : index.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (!super.equals(obj))
			return false;
		if (getClass() != obj.getClass())
			return false;
		JavaBeanAssociationPropertyImpl other = (JavaBeanAssociationPropertyImpl) obj;
		// Compares one concatenated string per side: name "x", role "owner" and index 2 give
		// "xowner2"; a null index adds nothing, while a null role adds the text "null".
		String str1 = getName() + participantRoleName + (index == null ? "" : index);
		String str2 = other.getName() + other.getParticipantRoleName() +
				(other.getIndex() == null ? "" : other.getIndex());
		return str1.compareTo(str2) == 0;
	}

	@Override
	public String toString() {
		return "JavaBeanAssociationPropertyImpl [name=" + super.getName() + " participantRoleName=" + participantRoleName
		       + " index=" + index + "]";
	}

	@Override
	public JavaBeanAssociationPropertyImpl clone()
			throws CloneNotSupportedException {
		// The copy shares the role name and index objects, which are immutable String and Integer
		// values.
		return (JavaBeanAssociationPropertyImpl)super.clone();
	}

}
