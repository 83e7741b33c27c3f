/*
 * Holds a currency amount as a BigDecimal with its currency code, built directly, from text, or
 * from a two-element Object array. The string constructor cleans the text before parsing, and
 * toVariant sends the amount through ConversionUtil as a string next to the code. Equality and
 * hashing use both fields, so amounts with the same numeric value but a different scale count as
 * different.
 */
package com.zaldetra.arsys.api;

import com.zaldetra.arsys.api.internal.ARStructMemTypeInfo;
import com.zaldetra.arsys.api.internal.ARStructTypeInfo;
import com.zaldetra.arsys.api.internal.ConversionUtil;

import java.io.Serializable;
import java.math.BigDecimal;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;

@ARStructTypeInfo(Name="ARFuncCurrencyStruct",NumberOfMembers=2)
public class FuncCurrencyInfo implements Cloneable, Serializable
{
    @SuppressWarnings("unused")
	private static final long serialVersionUID = -6003158594992334864L;

    @ARStructMemTypeInfo(Name="value",Offset=0)
    private BigDecimal m_value;
    
    @ARStructMemTypeInfo(Name="currencyCode",Offset=1)
    private String m_currencyCode;
    
    public FuncCurrencyInfo()
    {
        m_value = null;
        m_currencyCode = null;;
    }
    
    public FuncCurrencyInfo(BigDecimal value, String code)
    {
        m_value = value;
        m_currencyCode = code;
    }
    
    public FuncCurrencyInfo(String value, String code)
    {
        // Null or blank text gives a null amount rather than an error; any other text must parse
        // as a BigDecimal or the constructor throws NumberFormatException.
        if (value == null) 
        {
            m_value = null;
        }
        else 
        {
            String v = value.trim();
            if (v.length() == 0) 
            {
                m_value = null;
            }
            else 
            {
                // a lone decimal point is treated as zero
                if (".".equals(v)) v = "0";
                // Text " 12.50 " is trimmed to "12.50" and kept with scale 2, so it does not equal
                // an amount built from "12.5".
                m_value = new BigDecimal(v);
            }
        }
        m_currencyCode = code;
    }
    
    // returns m_value
    public BigDecimal getValue()
    {
        return m_value;
    }
    
    public String getValueString()
    {
        // Returns null when no amount is set, so callers must check before using the text.
        if(m_value == null)
            return null;
        return m_value.toString();
    }
    
    // sets value of value
    public void setValue( BigDecimal value )
    {
        m_value = value;
    }
    
    // returns m_currencyCode
    public String getCurrencyCode()
    {
        return m_currencyCode;
    }
    
    // sets value of code
    public void setCurrencyCode( String code )
    {
        m_currencyCode = code;
    }
    
    void fromVariant( Object[] arValue, ARServerUser context )
    {
        if( arValue == null )
		{
			return;
		}
        // Element 0 is read as the amount and element 1 as the code, the same order toVariant
        // writes; a null array leaves both fields unchanged.
        m_value = ConversionUtil.getBigDecimalValue( ARTypeMgr.GetAt(arValue, 0) );
        m_currencyCode = ConversionUtil.getStringValue( ARTypeMgr.GetAt(arValue, 1) );
    }
    
    Object toVariant( ARServerUser context )
    {
        return new Object[]{
        	ConversionUtil.getStringValue(m_value),
        	m_currencyCode
        };
    }
    
    /*
     * Returns a human readable string.
     */
    public String toString()
    {
        ToStringBuilder builder = new ToStringBuilder( this, Config.getInstance().getToStringStyle() );
		builder.append( "Value", this.m_value );
		builder.append( "Currency Code", this.m_currencyCode );
		return builder.toString();
    }
    
    /*
     * Returns true if obj is equal to this (the object in question).
     */
    public boolean equals(Object obj)
    {
		if( !( obj instanceof FuncCurrencyInfo) )
		{
			return false;
		}

		if (this == obj)
		{
			return true;
		}

		FuncCurrencyInfo other = (FuncCurrencyInfo) obj;

		EqualsBuilder builder = new EqualsBuilder();
		builder.append( this.m_value, other.m_value );
		builder.append( this.m_currencyCode, other.m_currencyCode );
		return builder.isEquals();
    }
    
    /*
     * Returns a copy of this object.
     */
    public Object clone() throws CloneNotSupportedException
    {
		FuncCurrencyInfo clone = (FuncCurrencyInfo) super.clone();
		// BigDecimal and String are immutable, so sharing both references leaves the clone
		// independent.
		clone.m_value = this.m_value;
		clone.m_currencyCode = this.m_currencyCode;
		return clone;
    }

    /**
     * Clears the value and the currency code.
     */
    public void clear()
    {
    	m_value = null;
    	m_currencyCode = null;
    }

    /*
     * Calls clear()
     */
    protected void finalize() throws Throwable
    {
		try
		{
			// Clearing runs before Object.finalize, and the finally block makes the superclass
			// finalizer run even if clear throws.
			clear();
		}
		finally
		{
			super.finalize();
		}
    }

    /*
     * Returns a hash code for this object.
     */
    public int hashCode()
    {
        HashCodeBuilder builder = new HashCodeBuilder( 17, 37 );
		builder.append( this.m_value );
		builder.append( this.m_currencyCode );
		return builder.toHashCode();
    }
    
}
