/*
 * Describes one parameter of a COM method: a name, a numeric type and an optional COMValue. clone
 * copies the name and type field by field, then replaces the value with a clone of its own.
 * COMMethodInfoImpl.clone calls this for each parameter in its list.
 */
package com.zaldetra.arsys.domain.workflow.impl;

import com.zaldetra.arsys.domain.etc.ToStringStyleFactory;
import com.zaldetra.arsys.domain.workflow.COMMethodParmInfo;
import com.zaldetra.arsys.domain.workflow.COMValue;

import java.io.Serializable;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;
import org.apache.commons.lang3.builder.ToStringBuilder;

public class COMMethodParmInfoImpl implements Cloneable, Serializable,
		COMMethodParmInfo {
	private static final long serialVersionUID = 7786590404091387851L;
	
	private String m_parmName;
    private int m_parmType;
    private COMValue m_parmValue;
    
    public COMMethodParmInfoImpl() {
	}
    
    
	public COMMethodParmInfoImpl(String parmName, int parmType, COMValue parmValue) {
		m_parmName = parmName;
		m_parmType = parmType;
		m_parmValue = parmValue;
	}

	public String getParmName() {
		return m_parmName;
	}
	public void setParmName(String parmName) {
		m_parmName = parmName;
	}
	public int getParmType() {
		return m_parmType;
	}
	public void setParmType(int parmType) {
		m_parmType = parmType;
	}

	public COMValue getParmValue() {
		return m_parmValue;
	}

	public void setParmValue(COMValue parmValue) {
		m_parmValue = parmValue;
	}
	
	@Override
	public Object clone() throws CloneNotSupportedException {
        // Since the class extends Object and implements Cloneable, this is Object.clone, which
        // copies the name reference and the type.
        COMMethodParmInfo obj = (COMMethodParmInfo) super.clone();
		
		if (this.m_parmValue != null) 
			obj.setParmValue((COMValue) this.m_parmValue.clone());			
		
        return obj;
    }
	
	@Override
	public boolean equals(Object obj) { 
		
		if (!(obj instanceof COMMethodParmInfoImpl))
		 return false; 
		
		if (this == obj) return true;
		COMMethodParmInfoImpl rhs = (COMMethodParmInfoImpl) obj;		
		
		// All three fields take part, and the value is compared through its own equals.
		return new EqualsBuilder().
			append(m_parmName, rhs.m_parmName).
			append(m_parmType, rhs.m_parmType).
			append(m_parmValue, rhs.m_parmValue).
			isEquals();
	}
	
	
	@Override
	public int hashCode() {
		// numbers are prime distinct numbers each used in its place only
		return new HashCodeBuilder(17, 37).
		append(m_parmName).
		append(m_parmType).
		append(m_parmValue).
		toHashCode();
	}
	
	@Override
	public String toString() {
		
		return new ToStringBuilder(this, ToStringStyleFactory.getToStringStyle())
			.append("Parm Name",m_parmName)
			.append("Parm Type",m_parmType)
			.append("Parm Value",m_parmValue)
			.toString();	
	}
}
