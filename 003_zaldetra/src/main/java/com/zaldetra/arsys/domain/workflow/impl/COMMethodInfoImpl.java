/*
 * Describes one COM method: its name, an IId string, a numeric type, a COMValue and an ordered
 * parameter list. It is a mutable bean whose constructor and setters store the given list
 * reference as it is. clone gives a deep copy, cloning the value and every parameter so that the
 * copy shares neither with the original. equals, hashCode and toString all cover the same five
 * fields.
 */
package com.zaldetra.arsys.domain.workflow.impl;

import com.zaldetra.arsys.domain.etc.ToStringStyleFactory;
import com.zaldetra.arsys.domain.workflow.COMMethodInfo;
import com.zaldetra.arsys.domain.workflow.COMMethodParmInfo;
import com.zaldetra.arsys.domain.workflow.COMValue;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;
import org.apache.commons.lang3.builder.ToStringBuilder;

public class COMMethodInfoImpl implements Cloneable, Serializable, COMMethodInfo {
	private static final long serialVersionUID = 7986470892400286964L;


	private String m_methodName;
    private String m_methodIId;  
    private int m_methodType;
    private COMValue m_methodValue; 
    private List<COMMethodParmInfo> m_parameterList;
    
    public COMMethodInfoImpl() {
	}
    

	public COMMethodInfoImpl(String methodName, String methodIId,
			int methodType, COMValue methodValue,
			List<COMMethodParmInfo> parameterList) {

		m_methodName = methodName;
		m_methodIId = methodIId;
		m_methodType = methodType;
		m_methodValue = methodValue;
		m_parameterList = parameterList;
	}

	public String getMethodName() {
		return m_methodName;
	}

	public void setMethodName(String methodName) {
		m_methodName = methodName;
	}

	public String getMethodIId() {
		return m_methodIId;
	}

	public void setMethodIId(String methodIId) {
		m_methodIId = methodIId;
	}

	public int getMethodType() {
		return m_methodType;
	}

	public void setMethodType(int methodType) {
		m_methodType = methodType;
	}

	public COMValue getMethodValue() {
		return m_methodValue;
	}

	public void setMethodValue(COMValue methodValue) {
		m_methodValue = methodValue;
	}

	public List<COMMethodParmInfo> getParameterList() {
		return m_parameterList;
	}

	public void setParameterList(List<COMMethodParmInfo> parameterList) {
		m_parameterList = parameterList;
	}

	@Override
	public Object clone() throws CloneNotSupportedException {
        // Built through the constructor with nulls for the value and the list, which are then
        // filled with copies, instead of using a field-by-field copy that would share them.
        COMMethodInfoImpl obj = new COMMethodInfoImpl(this.m_methodName, this.m_methodIId, this.m_methodType, null, null);
		
		
		if (this.m_methodValue != null) {
			// The value is cast to COMValueImpl before cloning, so any other COMValue
			// implementation throws ClassCastException here.
			obj.m_methodValue = (COMValue) ((COMValueImpl)this.m_methodValue).clone();
		}
		
		if (this.m_parameterList != null) {
			// A null source list stays null in the copy, and an empty one gives an empty ArrayList
			// whatever list type the original used.
			obj.m_parameterList = new ArrayList<COMMethodParmInfo>();
			for (int i=0; i<this.m_parameterList.size(); ++i) {
					// Each parameter is cast to COMMethodParmInfoImpl and cloned in index order,
					// so parameter positions are kept.
					obj.m_parameterList.add((COMMethodParmInfo)((COMMethodParmInfoImpl)this.m_parameterList.get(i)).clone());
			}
		}
		
        return obj;
    }
	
	@Override
	public boolean equals(Object obj) {
		
		if (!(obj instanceof COMMethodInfoImpl))
		 return false; 
		
		if (this == obj) return true;
		COMMethodInfoImpl rhs = (COMMethodInfoImpl) obj;		
		
		// The parameter lists are compared with List.equals, so the same parameters in a different
		// order make the methods unequal.
		return new EqualsBuilder().
			append(m_methodName, rhs.m_methodName).
			append(m_methodIId, rhs.m_methodIId).
			append(m_methodType, rhs.m_methodType).
			append(m_methodValue, rhs.m_methodValue).
			append(m_parameterList, rhs.m_parameterList).
			isEquals();
	}

	@Override
	public int hashCode() {
		// numbers are prime distinct numbers each used in its place only
		return new HashCodeBuilder(17, 37).
		append(m_methodName).
		append(m_methodIId).
		append(m_methodType).
		append(m_methodValue).
		append(m_parameterList).
		toHashCode();
	}

	@Override
	public String toString() {
		
		return new ToStringBuilder(this, ToStringStyleFactory.getToStringStyle())
			.append("Method Name",m_methodName)
			.append("Method IId",m_methodIId)
			.append("Method Type",m_methodType)
			.append("Method Value",m_methodValue)
			.append("Parameter List",m_parameterList)
			.toString();	
	}

}
