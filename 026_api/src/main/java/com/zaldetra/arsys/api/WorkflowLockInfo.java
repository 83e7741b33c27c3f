/*
 * Maps the two-member ARWorkflowLockStruct to Java, with the lock type at offset 0 and the key at
 * offset 1. The setters do no range check, so a lock type outside the listed codes is kept as
 * given. Equality and hashing use both fields, while toString shows only the type.
 */
package com.zaldetra.arsys.api;

import com.zaldetra.arsys.api.internal.ARStructMemTypeInfo;
import com.zaldetra.arsys.api.internal.ARStructTypeInfo;

import java.io.Serializable;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;

/**
 * How exported workflow is locked: the lock type (0 none, 1 read-only, 2 hidden) and the key
 * that unlocks it.
 */
@ARStructTypeInfo(Name = "ARWorkflowLockStruct", NumberOfMembers = 2)
public class WorkflowLockInfo implements Cloneable, Serializable {

	private static final long serialVersionUID = -8211402630145627735L;

	@ARStructMemTypeInfo(Name = "lockType", Offset = 0)
	private int m_lockType;

	@ARStructMemTypeInfo(Name = "lockKey", Offset = 1)
	private String m_lockKey;

	public WorkflowLockInfo() {
	}

	public WorkflowLockInfo(int lockType, String lockKey) {
		m_lockType = lockType;
		m_lockKey = lockKey;
	}

	public int getLockType() {
		return m_lockType;
	}

	public void setLockType(int lockType) {
		m_lockType = lockType;
	}

	public String getLockKey() {
		return m_lockKey;
	}

	public void setLockKey(String lockKey) {
		m_lockKey = lockKey;
	}

	/**
	 * The fields are an int and an immutable String, so the shallow copy from Object.clone needs
	 * no further work.
	 */
	public Object clone() throws CloneNotSupportedException {
		return super.clone();
	}

	public boolean equals(Object obj) {
		if (!(obj instanceof WorkflowLockInfo))
			return false;
		if (this == obj)
			return true;
		WorkflowLockInfo rhs = (WorkflowLockInfo) obj;
		// Super.equals is left out because the class extends Object directly. Comparing both
		// fields here stays consistent with hashCode, which hashes the same two.
		return new EqualsBuilder().append(m_lockType, rhs.m_lockType).append(m_lockKey, rhs.m_lockKey).isEquals();
	}

	public int hashCode() {
		return new HashCodeBuilder(17, 37).append(m_lockType).append(m_lockKey).toHashCode();
	}

	public String toString() {
		// The key is a secret and is not printed.
		return new ToStringBuilder(this, Config.getInstance().getToStringStyle()).append("Lock Type", m_lockType)
				.toString();
	}
}
