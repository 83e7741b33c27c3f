/*
 * Pairs a currency code with a precision, mapped by annotation onto the two members of a server
 * structure at offsets 0 and 1. Instances are plain value holders: equals, hashCode, clone and
 * toString all work on both fields together.
 */
package com.zaldetra.arsys.api;

import com.zaldetra.arsys.api.internal.ARStructMemTypeInfo;
import com.zaldetra.arsys.api.internal.ARStructTypeInfo;

import java.io.Serializable;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;

/**
 * Maps the ARCurrencyDetailStruct.
 */
@ARStructTypeInfo(Name="ARCurrencyDetailStruct", NumberOfMembers=2)
public class CurrencyDetail implements Cloneable, Serializable {

    private static final long serialVersionUID = 5594812962272900648L;

    @ARStructMemTypeInfo(Name="currencyCode", Offset=0)
    private String m_currencyCode;
    
    /**
     * Has no access modifier, so other classes in this package can read and set it directly.
     */
    @ARStructMemTypeInfo(Name="precision", Offset=1)
    int m_precision;
    
    /**
     * Leaves the code null and the precision 0 until the setters fill them.
     */
    public CurrencyDetail() {
        m_currencyCode = null;
        m_precision = 0;
    }
    
    public CurrencyDetail(String currencyCode, int precision) {
        m_currencyCode = currencyCode;
        m_precision = precision;
    }
    
    public void setCurrencyCode(String m_currencyCode) {
        this.m_currencyCode = m_currencyCode;
    }

    public void setPrecision(int m_precision) {
        this.m_precision = m_precision;
    }

    public String getCurrencyCode() {
        return m_currencyCode;
    }

    public int getPrecision() {
        return m_precision;
    }

    @Override
    public boolean equals(Object object) {
        // A null argument fails the instanceof test and gives false. Two details match only when
        // both code and precision match, and a null code equals only another null code.
        if (!(object instanceof CurrencyDetail)) {
            return false;
        }
        if (this == object) {
            return true;
        }
        
        CurrencyDetail rhs = (CurrencyDetail) object;
        return 
        new EqualsBuilder().
            append(m_currencyCode, rhs.m_currencyCode).
            append(m_precision, rhs.m_precision).
            isEquals();
    }
    
    @Override
    public Object clone() throws CloneNotSupportedException {
        // super.clone already copies both fields. The code is an immutable String, so both copies
        // can share it without either seeing changes made to the other.
        CurrencyDetail obj = (CurrencyDetail) super.clone();
        obj.m_currencyCode = this.m_currencyCode;
        obj.m_precision = this.m_precision;
        return obj;
    }

    @Override
    public String toString() {
        return new ToStringBuilder(this, Config.getInstance().getToStringStyle()).
            append("Currency Code", m_currencyCode).
            append("Precision", m_precision).
            toString();        
    }
    
    @Override
    public int hashCode() {
        return new HashCodeBuilder(17, 37).
            append(m_currencyCode).
            append(m_precision).
            toHashCode();
    }
}
