/*
 * Holds one application role as a mutable bean of id, name and type, with each field tied to a
 * member of ARRoleInfoStruct by offset. Equality, hashing and text all read the same three fields,
 * so two roles with equal id, name and type count as equal and hash alike.
 */
package com.zaldetra.arsys.api;

import com.zaldetra.arsys.api.internal.ARStructMemTypeInfo;
import com.zaldetra.arsys.api.internal.ARStructTypeInfo;

import java.io.Serializable;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;

/**
 * A role of an application, as getListRole returns it: its id, name and type.
 */
@ARStructTypeInfo(Name = "ARRoleInfoStruct", NumberOfMembers = 3)
public class RoleInfo implements Cloneable, Serializable {

	private static final long serialVersionUID = 4171520036648255712L;

	/**
	 * Offsets 0, 1 and 2 cover the three members that NumberOfMembers declares.
	 */
	@ARStructMemTypeInfo(Name = "roleId", Offset = 0)
	private int m_id;

	@ARStructMemTypeInfo(Name = "roleName", Offset = 1)
	private String m_name;

	@ARStructMemTypeInfo(Name = "roleType", Offset = 2)
	private int m_roleType;

	public RoleInfo() {
	}

	public RoleInfo(int id, String name, int roleType) {
		m_id = id;
		m_name = name;
		m_roleType = roleType;
	}

	public int getId() {
		return m_id;
	}

	public void setId(int id) {
		m_id = id;
	}

	public String getName() {
		return m_name;
	}

	public void setName(String name) {
		m_name = name;
	}

	public int getRoleType() {
		return m_roleType;
	}

	public void setRoleType(int roleType) {
		m_roleType = roleType;
	}

	/**
	 * The copy is shallow, but the only reference field is a String, which is immutable, so the
	 * copy shares no state that can change.
	 */
	public Object clone() throws CloneNotSupportedException {
		return super.clone();
	}

	public boolean equals(Object obj) {
		// A null argument fails instanceof and returns false.
		if (!(obj instanceof RoleInfo))
			return false;
		if (this == obj)
			return true;
		RoleInfo rhs = (RoleInfo) obj;
		// EqualsBuilder treats two null names as equal and a null against a non-null name as
		// unequal.
		return new EqualsBuilder().append(m_id, rhs.m_id).append(m_name, rhs.m_name)
				.append(m_roleType, rhs.m_roleType).isEquals();
	}

	/**
	 * Uses the same fields as equals, and the setters change them, so a RoleInfo must not be
	 * changed while it is a key in a hash collection.
	 */
	public int hashCode() {
		return new HashCodeBuilder(17, 37).append(m_id).append(m_name).append(m_roleType).toHashCode();
	}

	public String toString() {
		return new ToStringBuilder(this, Config.getInstance().getToStringStyle()).append("Role Id", m_id)
				.append("Role Name", m_name).append("Role Type", m_roleType).toString();
	}
}
