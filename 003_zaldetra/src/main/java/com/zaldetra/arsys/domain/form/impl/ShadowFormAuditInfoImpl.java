/*
 * Abstract base holding a single integer audit mask for a shadow form. Equality and hashing depend
 * only on that mask and the exact runtime class, and clone returns the field-by-field copy made by
 * Object.clone.
 */
package com.zaldetra.arsys.domain.form.impl;

import com.zaldetra.arsys.domain.form.ShadowFormAuditInfo;

public abstract class ShadowFormAuditInfoImpl implements ShadowFormAuditInfo
{
	
	private static final long serialVersionUID = 7439544086640468264L;
	private int auditMask;
	
	@Override
	public int getAuditMask() 
	{
		return auditMask;
	}

	@Override
	public void setAuditMask(int mask)
	{
		auditMask = mask;
	}
	
	@Override
	public int hashCode()
	{
		final int prime = 31;
		int result = 1;
		result = prime * result + auditMask;
		return result;
	}
	
	@Override
	public boolean equals(Object obj)
	{
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		// Both objects must be the same concrete subclass, so two different subclasses with equal
		// masks never compare equal.
		if (getClass() != obj.getClass())
			return false;
		ShadowFormAuditInfoImpl other = (ShadowFormAuditInfoImpl) obj;
		if (auditMask != other.auditMask)
			return false;
		return true;
	}
	
	@Override
	public ShadowFormAuditInfo clone() throws CloneNotSupportedException 
	{
		ShadowFormAuditInfo obj = (ShadowFormAuditInfo)super.clone();
		return obj;
	}
	
	
	
}
