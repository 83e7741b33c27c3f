package com.zaldetra.arsys.api;

import com.zaldetra.arsys.api.internal.ARStructMemTypeInfo;
import com.zaldetra.arsys.api.internal.ARStructTypeInfo;
import com.zaldetra.arsys.api.internal.ConversionUtil;

import java.io.Serializable;
import java.math.BigDecimal;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;

/**
 * The FuncCurrencyInfo class represents the ARFuncCurrencyStruct structure.
 * It holds a currency value and its currency code.
 */
@ARStructTypeInfo(Name = "ARFuncCurrencyStruct", NumberOfMembers=2)
public class FuncCurrencyInfo implements Cloneable, Serializable
{
  /**
   * Value and currency code sit at offsets 0 and 1, the order toVariant and fromVariant use for
   * the two-element array.
   */
  private static final long serialVersionUID = -6003158594992334864L;
  @ARStructMemTypeInfo(Name = "value", Offset = 0)
  private BigDecimal m_value;
  @ARStructMemTypeInfo(Name = "currencyCode", Offset = 1)
  private String m_currencyCode;

  public FuncCurrencyInfo()
{
    m_value = null;
    m_currencyCode = null;
}

  /**
   * Instantiates a new func currency info.
   *
   * @param aValue the value
   * @param aCurrencyCode the currency code
   */
public FuncCurrencyInfo(BigDecimal aValue, String aCurrencyCode)
  {
    m_value = aValue;
    m_currencyCode = aCurrencyCode;
  }

  /**
   * Instantiates a new func currency info using string parameters.
   * 
   * @param aValue the value, representing a BigDecimal object
   * @param aCurrencyCode the currency code
   */
public FuncCurrencyInfo(String aValue, String aCurrencyCode) 
  {
    // Null, empty and a lone "." all become zero rather than failing to parse.
    if((aValue == null) || (aValue.length() == 0) || ".".equals(aValue))
      aValue = "0";
    // Any other text BigDecimal cannot parse also becomes zero, so this constructor never throws
    // NumberFormatException: "12.50" keeps 12.50, "abc" gives 0.
    try 
    {
      m_value = new BigDecimal(aValue);
    } catch (NumberFormatException e) {
      m_value = new BigDecimal(0);
    }
    m_currencyCode = aCurrencyCode;
  }
  
  /**
   * Gets the value.
   *
   * @return the value
   */
public BigDecimal getValue()
  {
    return m_value;
  }

  /**
   * Gets the value as string.
   * 
   * @return the value
   */
public String getValueString() 
  {
    // A value that was never set gives null, not the string "null".
    if(m_value == null) 
    {
      return null;
    }
    return m_value.toString();
  }
  
  /**
   * Sets the value.
   *
   * @param aValue the new value
   */
public void setValue(BigDecimal aValue)
  {
    m_value = aValue;
  }
  
  /**
 * Gets the currency code.
 *
 * @return the currency code
 */
public String getCurrencyCode()
  {
    return m_currencyCode;
  }

  /**
   * Sets the currency code.
   *
   * @param aCurrencyCode the new currency code
   */
public void setCurrencyCode(String aCurrencyCode)
  {
    m_currencyCode = aCurrencyCode;
  }

	void fromVariant(Object[] aValue, ARServerUser aContext) 
	{
		// A null array leaves both fields as they were.
		if (aValue == null)
			return;
		m_value = ConversionUtil.getBigDecimalValue(ARTypeMgr.GetAt(aValue, 0)); 
		m_currencyCode = ConversionUtil.getStringValue(ARTypeMgr.GetAt(aValue, 1));
	}
  
  Object toVariant(ARServerUser aContext) 
  {
    Object componentVector[] = new Object[2];
    // The value is sent as its string form at index 0, with the code at index 1.
    componentVector[0] = ConversionUtil.getStringValue(m_value); 
    componentVector[1] = m_currencyCode;
    return componentVector;
  }

  @Override
public String toString()
  {
    return new ToStringBuilder(this, Config.getInstance().getToStringStyle()).
          append("Value", m_value).
          append("Currency Code", m_currencyCode).
          toString();
  }

  @Override
public boolean equals(Object anObject)
  {
    if(!(anObject instanceof FuncCurrencyInfo))
    {
      return false;
    }
    if(this == anObject)
    {
      return true;
    }
    FuncCurrencyInfo funcCurrInfo = (FuncCurrencyInfo)anObject;
    // BigDecimal equality counts scale, so 1.0 and 1.00 are not equal here.
    return new EqualsBuilder().
                append(m_value,funcCurrInfo.m_value).
                append(m_currencyCode, funcCurrInfo.m_currencyCode).
                isEquals();
  }

  @Override
public Object clone() throws CloneNotSupportedException
  {
    // BigDecimal and String are immutable, so the copy can share them.
    FuncCurrencyInfo copy = (FuncCurrencyInfo)super.clone();
    copy.m_value = m_value;
    copy.m_currencyCode = m_currencyCode;
    return copy;
  }
  
  @Override
  protected void finalize() throws Throwable
  {
    try
    {
      // Fields are cleared before the superclass finalizer runs.
      this.clear();
    }
    finally
    {
      super.finalize();
    }
  }
  
  /**
   * clear the object.
   */
  public void clear()
  {
    m_value = null;
    m_currencyCode = null;
  }
  
  @Override
  public int hashCode()
  {
    return new HashCodeBuilder(17, 37).
          append(this.m_value).
          append(this.m_currencyCode).
          toHashCode();
  }
}
