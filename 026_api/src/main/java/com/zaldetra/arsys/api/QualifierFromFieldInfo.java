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
  /** The operand type is kept on the Java side only; it is no struct member. */
  private OperandType m_operandType;

  public QualifierFromFieldInfo()
  {

  }

  public QualifierFromFieldInfo(int id)
  {
    super();
    m_id = id;
  }

  /**
   * The second argument only selects the operand type, so any code other than 50 or 51 leaves it
   * null.
   */
  public QualifierFromFieldInfo(int id, int operandTypeCode)
  {
    m_id = id;
    m_operandType = operandTypeFromCode(operandTypeCode);
  }

  /**
   * Unknown codes return null rather than throwing.
   */
  private OperandType operandTypeFromCode(int value)
  {
    switch (value)
    {
      case 50:
        return OperandType.FIELDID_TRANSACTION;
      case 51:
        return OperandType.FIELDID_DB;
      default:
        return null;
    }
  }

  public OperandType getType()
  {
    return m_operandType;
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
    // The id is an int and the operand type a shared constant, so the shallow copy from
    // super.clone is already complete.
    QualifierFromFieldInfo cloneObj = (QualifierFromFieldInfo) super.clone();

    return cloneObj;
  }

	public String toString() {
		return new ToStringBuilder(this, Config.getInstance()
				.getToStringStyle()).append("Id", m_id).append("Operand Type", m_operandType).toString();
	}

	public int hashCode() {
		// Uses the id and the operand type, the same members equals compares.
		return new HashCodeBuilder(17, 37).append(m_id).append(m_operandType).toHashCode();
	}

	public boolean equals(Object other) {
		if (! (other instanceof QualifierFromFieldInfo))
			return false;

		if (this == other)
			return true;

		QualifierFromFieldInfo rhs = (QualifierFromFieldInfo) other;
		return new EqualsBuilder().append(m_id, rhs.m_id).append(m_operandType, rhs.m_operandType).isEquals();
	}
}
