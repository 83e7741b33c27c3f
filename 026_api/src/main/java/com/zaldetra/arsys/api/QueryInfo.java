/*
 * Describes a lookup that reads one field's value from entries of a form on a server. The
 * qualifier selects the entries, the value field names the field to return, and the match code
 * says what to do when several entries match. Values are set only through the constructor, since
 * the class has no setters; equals and hashCode cover all five members, and clone deep-copies the
 * qualifier tree.
 */
package com.zaldetra.arsys.api;

import com.zaldetra.arsys.api.internal.ARStructMemTypeInfo;
import com.zaldetra.arsys.api.internal.ARStructTypeInfo;

import java.io.Serializable;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;

/**
 * Each Offset gives the member's position in the struct, and NumberOfMembers matches the five
 * annotated fields.
 */
@ARStructTypeInfo(Name = "ARQueryValueStruct", NumberOfMembers = 5)
public class QueryInfo implements Cloneable, Serializable
{
  private static final long serialVersionUID = 6658643978390051807L;
  /**
   * error on multiple matches
   */
  final static int AR_QUERY_VALUE_MULTI_ERROR = 1;
  /**
   * use first match
   */
  final static int AR_QUERY_VALUE_MULTI_FIRST = 2;
  /**
   * use multiple match creating a set
   */
  final static int AR_QUERY_VALUE_MULTI_SET = 3;
  @ARStructMemTypeInfo(Name = "form", Offset = 0)
  private String   m_formID;
  @ARStructMemTypeInfo(Name = "server", Offset = 1)
  private String   m_serverName;
  @ARStructMemTypeInfo(Name = "qualifier", Offset = 2)
  private QualifierInfo m_qualifierInfo;
  @ARStructMemTypeInfo(Name = "valueField", Offset = 3)
  private int  m_valueField;
  /**
   * Stored unchecked; the AR_QUERY_VALUE_MULTI constants give the meanings of codes 1 to 3.
   */
  @ARStructMemTypeInfo(Name = "multiMatchCode", Offset = 4)
  private int  m_nMatchMode;

  public QueryInfo()
  {

  }

  public QueryInfo(String formID, String serverName,
                   QualifierInfo qualifier, int valueField,
                   int multiMatchCode)
  {
    m_formID = formID;
    m_serverName = serverName;
    m_qualifierInfo = qualifier;
    m_valueField = valueField;
    m_nMatchMode = multiMatchCode;
  }

  public String getFormID()
  {
    return m_formID;
  }

  public String getServerName()
  {
    return m_serverName;
  }

  public QualifierInfo getQualifierInfo()
  {
    return m_qualifierInfo;
  }

  public int getMatchMode()
  {
    return m_nMatchMode;
  }
  
  /**
   * Returns the value field to read, not a form identifier.
   */
  public int getFieldID()
  {
    return m_valueField;
  }
  
  /**
   * Clone the object
   * 
   * @see java.lang.Object#clone()
   */
  public Object clone() throws CloneNotSupportedException
  {
    // Strings are immutable, so sharing them is enough; only the qualifier needs its own copy.
    QueryInfo clonedObj = (QueryInfo) super.clone();
    
    clonedObj.m_formID = m_formID;
    clonedObj.m_serverName = m_serverName;
    
    if (m_qualifierInfo != null)
    {
      clonedObj.m_qualifierInfo = (QualifierInfo) m_qualifierInfo.clone();
    }
    
    return clonedObj;
  }

	public String toString() {
		return new ToStringBuilder(this, Config.getInstance()
				.getToStringStyle()).append("Form ID", m_formID).append(
				"Server Name", m_serverName).append("Qualifier Info",
				m_qualifierInfo).append("Value Field", m_valueField).append(
				"NMatch Mode", m_nMatchMode).toString();
	}

	public int hashCode() {
		return new HashCodeBuilder(17, 37).append(m_formID).append(m_serverName)
				.append(m_qualifierInfo).append(m_valueField).append(
						m_nMatchMode).toHashCode();
	}

	/**
	 * A null qualifier and a NONE qualifier compare unequal here, because EqualsBuilder treats a
	 * null on one side as a mismatch before calling QualifierInfo.equals.
	 */
	public boolean equals(Object other) {
		if (! (other instanceof QueryInfo)) {
			return false;
		}

		if (this == other) {
			return true;
		}

		QueryInfo rhs = (QueryInfo) other;

		return new EqualsBuilder().append(m_formID, rhs.m_formID).append(
				m_serverName, rhs.m_serverName).append(m_qualifierInfo,
				rhs.m_qualifierInfo).append(m_valueField, rhs.m_valueField)
				.append(m_nMatchMode, rhs.m_nMatchMode).isEquals();
	}
}
