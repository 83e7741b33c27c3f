/*
 * Describes a COM value: an IId string, a trans id, a value type, and then either a field id or a
 * literal Value chosen by that type. The full constructor keeps only the member that matches the
 * type: type 1 keeps the field id, type 2 keeps the Value, and any other type keeps neither. The
 * setters do not enforce this. clone copies the Value so that the copy does not share it.
 */
package com.zaldetra.arsys.domain.workflow.impl;

import com.zaldetra.arsys.domain.etc.ToStringStyleFactory;
import com.zaldetra.arsys.domain.value.Value;
import com.zaldetra.arsys.domain.workflow.COMValue;

import java.io.Serializable;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;
import org.apache.commons.lang3.builder.ToStringBuilder;

public class COMValueImpl implements Cloneable, Serializable, COMValue {
	private static final long serialVersionUID = 8038552137842499911L;
	
	private String m_valueIId; 
	private int m_transId;
    private int m_valueType;
    private int m_fieldId;
    private Value m_value;
    
    public COMValueImpl() {
    	super();
    	// Type 0 matches neither case of the constructor's switch.
    	m_valueType = 0;
 	}
    
    public COMValueImpl(String valueIId, int transId, int valueType, int fieldId, Value value) {
    	super();
    	
    	m_valueIId = valueIId;
    	m_transId = transId;
    	m_valueType = valueType;    	
    	
    	// Example: with valueType 1 and fieldId 7, m_fieldId becomes 7 and m_value stays null.
    	// With valueType 2, m_fieldId stays 0 and m_value takes the argument. Any other type
    	// discards both.
    	switch (m_valueType) {
    		case 1:
    			m_fieldId = fieldId;
    			break;
    		case 2:
    			m_value = value;
    			break;
    		default:
    			break;
    	}
    }
    
    
	public String getValueId() {
		return m_valueIId;
	}

	public void setValueId(String valueIId) {
		m_valueIId = valueIId;
	}

	public int getTransId() {
		return m_transId;
	}

	public void setTransId(int transId) {
		m_transId = transId;
	}

	public int getValueType() {
		return m_valueType;
	}

	public void setValueType(int valueType) {
		m_valueType = valueType;
	}
	
	public int getFieldId() {
		return m_fieldId;
	}
	
	public void setFieldId(int fieldId) {
		m_fieldId = fieldId;
	}
	
	public Value getValue() {
		return m_value;
	}
	
	public void setValue(Value value) {
		m_value = value;
	}
	
	@Override
	public Object clone() throws CloneNotSupportedException {
        // Object.clone copies the ints and the string reference. The Value is then cloned so that
        // the copy has its own.
        COMValue obj = (COMValue) super.clone();
		
		if (m_value != null) {
			obj.setValue((Value) this.m_value.clone());			
		}
		
        return obj;
    }
	
	@Override
	public boolean equals(Object obj) {
		
		if (!(obj instanceof COMValueImpl))
		 return false; 
		
		if (this == obj) return true;
		COMValueImpl rhs = (COMValueImpl) obj;		
		
		// All five fields are compared, including whichever of field id or Value the type left at
		// its default.
		return new EqualsBuilder().
			append(m_valueIId, rhs.m_valueIId).
			append(m_transId, rhs.m_transId).			
			append(m_valueType, rhs.m_valueType).
			append(m_fieldId, rhs.m_fieldId).
			append(m_value, rhs.m_value).
			isEquals();
	}

	@Override
	public int hashCode() {
		return new HashCodeBuilder(17, 37).
		append(m_valueIId).
		append(m_transId).	
		append(m_valueType).
		append(m_fieldId).
		append(m_value).
		toHashCode();
	}
	
	@Override
	public String toString() {
		
		return new ToStringBuilder(this, ToStringStyleFactory.getToStringStyle())
			.append("Value IId",m_valueIId)
			.append("Trans Id",m_transId)
			.append("Value Type",m_valueType)
			.append("Field Id",m_fieldId)
			.append("Value",m_value)			
			.toString();	
	}
}
