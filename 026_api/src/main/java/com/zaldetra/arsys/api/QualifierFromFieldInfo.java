package com.zaldetra.arsys.api;

import com.zaldetra.arsys.api.internal.ARStructMemTypeInfo;
import com.zaldetra.arsys.api.internal.ARStructTypeInfo;

import java.io.Serializable;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;

/**
 * One-member struct holding only a field id. It serves as the left operand of an
 * AR_COND_OP_FROM_FIELD qualifier.
 */
@ARStructTypeInfo(Name = "ARQualifierStruct-fieldId", NumberOfMembers = 1)
public class QualifierFromFieldInfo implements IARQualifierOperand, Cloneable, Serializable
{
  private static final long serialVersionUID = -8487700378368001126L;
  @ARStructMemTypeInfo(Name = "fieldId", Offset = 0)
  private int m_id;

  public QualifierFromFieldInfo()
  {

  }

  public QualifierFromFieldInfo(int id)
  {
    super();
    m_id = id;
  }

  public void setValue(int id)
  {
    m_id = id;
  }

  public int getValue()
  {
    return m_id;
  }

  /**
   * Clone the qualifier
   * 
   * @see java.lang.Object#clone()
   */
  public Object clone() throws CloneNotSupportedException
  {
    // The only state is an int, so the shallow copy from super.clone is already complete.
    QualifierFromFieldInfo cloneObj = (QualifierFromFieldInfo) super.clone();

    return cloneObj;
  }

	public String toString() {
		return new ToStringBuilder(this, Config.getInstance()
				.getToStringStyle()).append("Id", m_id).toString();
	}

	public int hashCode() {
		// Uses only the id, the same member equals compares.
		return new HashCodeBuilder(17, 37).append(m_id).toHashCode();
	}

	public boolean equals(Object other) {
		if (! (other instanceof QualifierFromFieldInfo))
			return false;

		if (this == other)
			return true;

		QualifierFromFieldInfo rhs = (QualifierFromFieldInfo) other;
		return new EqualsBuilder().append(m_id, rhs.m_id).isEquals();
	}
}
