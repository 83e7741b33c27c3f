package com.zaldetra.arsys.api;

import com.zaldetra.arsys.api.internal.ARStructMemTypeInfo;
import com.zaldetra.arsys.api.internal.ARStructTypeInfo;

import java.io.Serializable;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;

/**
 * The CurrencyPartInfo struct structure contains information about the currency fields defined
 * on a form.
 *
 */
@ARStructTypeInfo( Name="ARCurrencyPartStruct", NumberOfMembers=3 )
public class CurrencyPartInfo implements Cloneable, Serializable {

	/**
	 * The annotations map the three fields below to struct offsets 0 to 2, matching
	 * NumberOfMembers=3. m_source has no member annotation.
	 */
	private static final long serialVersionUID = 3002733138030807047L;
	/**
     * @serial include
     */
    @ARStructMemTypeInfo( Name="fieldId", Offset=0 )
    private int m_fieldId;

    /**
     * @serial include
     */
    @ARStructMemTypeInfo( Name="partTag", Offset=1 )
    private int m_partTag;

    /**
     * @serial include
     */
    @ARStructMemTypeInfo( Name="currencyCode", Offset=2 )
    private String m_currencyCode;

    /**
     * Null unless the four-argument constructor is used.
     */
    private IQuerySource m_source;

    /**
     * Class constructor
     *
     */
    public CurrencyPartInfo() {
    	m_fieldId = 0;
    	m_partTag = 0;
    	m_currencyCode = null;

    	m_source = null;
    }

    /**
     * Class constructor
     *
     * @param fieldId Field identifier
     * @param partTag Field part tag
     * @param currencyCode Currency type for the field part
     */
    public CurrencyPartInfo( int fieldId, int partTag, String currencyCode ) {
    	m_fieldId = fieldId;
    	m_partTag = partTag;
    	m_currencyCode = currencyCode;

    	m_source = null;
    }

    /**
     * Class constructor
     *
     * @param fieldId Field identifier
     * @param source Specifies where the data comes from
     * @param partTag Field part tag
     * @param currencyCode Currency type for the field part
     */
    public CurrencyPartInfo( int fieldId, IQuerySource source, int partTag, String currencyCode ) {
    	m_fieldId = fieldId;
    	m_partTag = partTag;
    	m_currencyCode = currencyCode;

    	m_source = source;
    }

    /**
     * Method to retrieve the field Part tag that specifies which portion of the currency
     * field this information refers to.
     * returns int part tag of the currency field
     * @see CurrencyField
     * @see com.zaldetra.arsys.api.ARConstants#AR_CURRENCY_PART_NONE
     * @see com.zaldetra.arsys.api.ARConstants#AR_CURRENCY_PART_VALUE
     * @see com.zaldetra.arsys.api.ARConstants#AR_CURRENCY_PART_FUNC_VALUE
     * @see com.zaldetra.arsys.api.ARConstants#AR_CURRENCY_PART_CURRENCY
     * @see com.zaldetra.arsys.api.ARConstants#AR_CURRENCY_PART_FUNC_CURRENCY
     */
    public int getPartTag() {
    	return m_partTag;
   }

    /**
     * Method to retrieve the currency code specifying the type of
     * currency field defined for this portion of the currency object
     * @return Currency code
     */
    public String getCurrencyCode() {
    	return m_currencyCode;
    }

    /**
     * Method to retrieve the internal identifier for the currency field
     * @return Integer internal identifier of the field
     */
    public int getFieldId() {
    	return m_fieldId;
    }

    public IQuerySource getSource() {
    	return m_source;
    }

    /**
     * Retrieve a string representation of an Application CurrencyPartInfo object
     * @return String representation of the CurrencyPartInfo object
     */
    @Override
	public String toString() {
    	// Only a non-null source is shortened with toStringShort; a null source prints as null.
    	return new ToStringBuilder(this, Config.getInstance().getToStringStyle() )
    		.append( "Field Id", m_fieldId )
    		.append( "Part Tag", m_partTag )
    		.append( "Currency Code", m_currencyCode )
    		.append( "Field Source", ( m_source != null ) ? m_source.toStringShort() : m_source )
    		.toString();
    }

	@Override
	public Object clone() throws CloneNotSupportedException {
		// Shallow copy. The source object is shared between the copy and this instance. The other
		// fields are ints and an immutable String.
		return (CurrencyPartInfo)super.clone();
	}

	@Override
	public boolean equals( Object obj ) {
		// Also returns false for null.
		if( !( obj instanceof CurrencyPartInfo ) ) {
			return false;
		}

		if( this == obj ) {
			return true;
		}

		CurrencyPartInfo rhs = ( CurrencyPartInfo )obj;

		// The source is part of equality. Two parts with the same field, tag and code but
		// different sources are unequal. hashCode uses the same four fields.
		return new EqualsBuilder()
			.append( m_fieldId, rhs.m_fieldId )
			.append( m_partTag, rhs.m_partTag)
			.append( m_currencyCode, rhs.m_currencyCode )
			.append( m_source, rhs.m_source )
			.isEquals();
	}

	@Override
	public int hashCode() {
		return new HashCodeBuilder( 17, 37 )
		.append( m_fieldId )
		.append( m_partTag )
		.append( m_currencyCode )
		.append( m_source )
		.toHashCode();
	}
}
