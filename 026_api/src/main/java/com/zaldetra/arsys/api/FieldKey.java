/*
 * Identifies a field by form name and field id. equals and hashCode both use exactly these two
 * values, so instances can serve as map or set keys as long as they are not changed while stored.
 */
package com.zaldetra.arsys.api;

import java.io.Serializable;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;

public class FieldKey
  implements Cloneable, Serializable
{
  private static final long serialVersionUID = -6966578935990077080L;
  private String m_formName;
  private int m_fieldId;

  /**
   * Leaves the form name null and the field id 0.
   */
  public FieldKey()
  {
  }

  public FieldKey(String formName, int fieldId) {
    this.m_formName = formName;
    this.m_fieldId = fieldId;
  }

  public String getFormName()
  {
    return this.m_formName;
  }

  public void setFormName(String formName)
  {
    this.m_formName = formName;
  }

  public int getFieldID()
  {
    return this.m_fieldId;
  }

  public void setFieldID(int fieldId)
  {
    this.m_fieldId = fieldId;
  }

  /**
   * A null form name on both sides counts as equal, since EqualsBuilder treats two nulls as a
   * match.
   */
  public boolean equals(Object obj)
  {
    if (!(obj instanceof FieldKey)) {
      return false;
    }
    if (this == obj) {
      return true;
    }
    FieldKey myClass = (FieldKey)obj;

    return new EqualsBuilder().append(this.m_formName, myClass.m_formName).append(this.m_fieldId, myClass.m_fieldId).isEquals();
  }

  /**
   * A shallow copy is enough because both fields are immutable values.
   */
  public Object clone()
    throws CloneNotSupportedException
  {
    FieldKey myClass = (FieldKey)super.clone();
    myClass.m_formName = this.m_formName;
    return myClass;
  }

  public int hashCode()
  {
    return new HashCodeBuilder(17, 37).append(this.m_formName).append(this.m_fieldId).toHashCode();
  }

  public String toString()
  {
    return new ToStringBuilder(this, Config.getInstance().getToStringStyle()).append("Form Name", this.m_formName).append("Field Id", this.m_fieldId).toString();
  }
}
