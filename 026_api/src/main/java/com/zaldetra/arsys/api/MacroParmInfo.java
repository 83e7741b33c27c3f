package com.zaldetra.arsys.api;

import java.io.Serializable;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;

/**
 * The MacroParmInfo class represents arguments that need to be passed in a macro. 
 * 
 * 
 */
public class MacroParmInfo implements Cloneable, Serializable
{
	private static final long serialVersionUID = -2645835671971469828L;
private String m_name;
  private String m_value;

  /**
   * Creates a new instance of the MacroParmInfo class.
   */
  public MacroParmInfo()
  {
  }

  /**
   * Creates a new instance of the MacroParmInfo class.
   * 
   * @param name The name of the argument.
   * @param value The value of the argument.
   */
  public MacroParmInfo(String name, String value)
  {
    this.m_name = name;
    this.m_value = value;
  }

  /**
   * Retrieves the name of the argument.
   */
  public String getName()
  {
    return m_name;
  }

  /**
   * Specifies the name of the argument.
   * 
   * @param name The name of the argument.
   */
  public void setName(String name)
  {
    this.m_name = name;
  }

  /**
   * Retrieves the value of the argument.
   */
  public String getValue()
  {
    return m_value;
  }

  /**
   * Specifies the value of the argument.
   * 
   * @param value The value of the argument.
   */
  public void setValue(String value)
  {
    this.m_value = value;
  }

  public Object clone() throws CloneNotSupportedException
  {
    // super.clone() already copies both references. The setters reassign the same immutable
    // Strings, so sharing them between copies affects neither.
    MacroParmInfo macroParmInfoObj = (MacroParmInfo) super.clone();
    macroParmInfoObj.setName(m_name);
    macroParmInfoObj.setValue(m_value);
    return macroParmInfoObj;
  }

  public boolean equals(Object obj)
  {
    // Null or any non-MacroParmInfo gives false. Null names and values are compared without
    // throwing.
    if ( !(obj instanceof MacroParmInfo) ) return false;
    if ( this == obj )                return true;
    MacroParmInfo macroParmInfoObj = (MacroParmInfo) obj;
    EqualsBuilder equalsBuilder = new EqualsBuilder();
    return equalsBuilder   
          .append(m_name  , macroParmInfoObj.m_name)   
          .append(m_value , macroParmInfoObj.m_value)
          .isEquals();    
  }

  /**
   * Uses the same fields as equals, so equal objects hash alike.
   */
  public int hashCode()
  {
    HashCodeBuilder hashBuilder = new HashCodeBuilder(17, 37); 
    return hashBuilder
          .append(m_name)   
          .append(m_value)
        .toHashCode();   
  }

  public String toString()
  {
    return new ToStringBuilder(
                this
                , Config.getInstance().getToStringStyle())
          .append("Name"      , m_name)
          .append("Value"     , m_value)
        .toString();
  }
}
