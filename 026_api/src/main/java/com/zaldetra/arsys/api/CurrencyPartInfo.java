package com.zaldetra.arsys.api;

import com.zaldetra.arsys.api.internal.ARStructMemTypeInfo;
import com.zaldetra.arsys.api.internal.ARStructTypeInfo;

import java.io.Serializable;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;

/**
 * Maps the ARCurrencyPartStruct.
 */
@ARStructTypeInfo(Name="ARCurrencyPartStruct", NumberOfMembers=3)
public class CurrencyPartInfo implements Cloneable, Serializable {
    
    private static final long serialVersionUID = 3002733138030807047L;

    /**
     * Offsets follow the member order of ARCurrencyPartStruct and must stay consistent with
     * NumberOfMembers=3 on the class.
     */
    @ARStructMemTypeInfo(Name="fieldId", Offset=0)
    private int m_fieldId;

    @ARStructMemTypeInfo(Name="partTag", Offset=1)
    private int m_partTag;

    @ARStructMemTypeInfo(Name="currencyCode", Offset=2)
    private String m_currencyCode;

    /**
     * The non native schema source of the currency field; null means the native schema. Not a
     * member of ARCurrencyPartStruct.
     */
    private IQuerySource m_source;
    
    public CurrencyPartInfo() {
        super();
        m_fieldId = 0;
        m_partTag = 0;
        m_currencyCode = null;
    }
    
    /**
     * The class has no setters, so the values given here stay fixed for the life of the object.
     * The no-argument constructor leaves zero, zero and null instead.
     */
    public CurrencyPartInfo(int fieldId, int partTag, String code) {
        super();
        m_fieldId = fieldId;
        m_partTag = partTag;
        m_currencyCode = code;
    }
    
    /**
     * Creates a currency part of a field of a non native schema source.
     */
    public CurrencyPartInfo(int fieldId, IQuerySource source, int partTag, String code) {
        this(fieldId, partTag, code);
        m_source = source;
    }

    /**
     * Returns the source of the currency field in the qualification.
     * 
     * @return The source, or null for the native schema.
     */
    public IQuerySource getSource() {
        return m_source;
    }

    /**
     * Returns the part tag of the currency field.
     * 
     * @return Part tag of the currency field.
     */
    public int getPartTag() {
        return m_partTag;
    }
    
    /**
     * Returns the currency code associated with this
     * currency field.
     * 
     * @return The currency code.
     */
    public String getCurrencyCode() {
        return m_currencyCode;
    }

    /**
     * Returns the field id associated with the currency
     * field.
     * 
     * @return The field id.
     */
    public int getFieldId() {
        return m_fieldId;
    }
    
    @Override
    public String toString() {
        return new ToStringBuilder(this, Config.getInstance().getToStringStyle()).
            append("Field Id", m_fieldId).
            append("Part Tag", m_partTag).
            append("Currency Code", m_currencyCode).
            append("Source", (m_source != null) ? (Object) m_source.toStringShort() : (Object) m_source).
            toString();        
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        CurrencyPartInfo obj = (CurrencyPartInfo) super.clone();
        // All of the instance fields are immutable (or none to clone). 
        // super.clone() has already initialized the new object.
        return obj;
    }

    /**
     * Equal when field id, part tag, currency code and source all match. A null code equals only another
     * null code.
     */
    @Override
    public boolean equals(Object object) {
        if (!(object instanceof CurrencyPartInfo)) {
            return false;
        }
        if (this == object) {
            return true;
        }
        
        CurrencyPartInfo rhs = (CurrencyPartInfo) object;
        return 
        new EqualsBuilder().
            append(m_fieldId, rhs.m_fieldId).
            append(m_partTag, rhs.m_partTag).
            append(m_currencyCode, rhs.m_currencyCode).
            append(m_source, rhs.m_source).
            isEquals();
    }
    
    /**
     * Uses the same members as equals, so equal objects always produce the same hash.
     */
    @Override
    public int hashCode() {
        return new HashCodeBuilder(17, 37).
            append(m_fieldId).
            append(m_partTag).
            append(m_currencyCode).
            append(m_source).
            toHashCode();
    }
    
}
