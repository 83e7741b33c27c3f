package com.zaldetra.arsys.api;

import com.zaldetra.arsys.api.internal.ARStructMemTypeInfo;
import com.zaldetra.arsys.api.internal.ARStructTypeInfo;

import java.io.Serializable;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;

/**
 * <p>
 * StatusHistoryValueIndicator specifies the qualification to used for the
 * status.
 * </p>
 */

@ARStructTypeInfo(NumberOfMembers = 2, Name = "ARStatHistoryValue")
public class StatusHistoryValueIndicator implements Cloneable, Serializable {

  private static final long serialVersionUID = 8907437897161645859L;

  /**
   * <p>
   * The value of the status.
   * </p>
   */
  @ARStructMemTypeInfo(Offset = 0, Name = "enumVal")
  private int m_value;

  /**
   * <p>
   * The type of qualification to be done with Status , whether it is user or
   * time.
   * </p>
   */
  @ARStructMemTypeInfo(Offset = 1, Name = "userOrTime")
  private int m_type;

  /**
   * The non native schema source of the status indicator
   */
  private IQuerySource m_source;

  /**
   * <p>
   * Empty constructor.
   * </p>
   */
  public StatusHistoryValueIndicator() {
  }

  /**
   * Creates a status history value indicator for native schema
   * 
   * @param isUser
   *          whether indicator is user (set to true) or time (set to false)
   * @param value
   *          value (either user code or time)
   */
  public StatusHistoryValueIndicator(boolean isUser, int value) {
    // Type 1 marks a user qualifier and 2 a time qualifier; isUser and isTime test exactly these
    // codes.
    if (isUser)
      m_type = 1;
    else
      m_type = 2;
    m_value = value;
    // A null source means the native schema. The source is not one of the two ARStatHistoryValue
    // struct members.
    m_source = null;
  }

  /**
   * Creates a status history value indicator for a non native schema
   * 
   * @param isUser
   *          whether indicator is user (set to true) or time (set to false)
   * @param value
   *          value (either user code or time)
   * @param source
   *          the source schema of the qualification
   */
  public StatusHistoryValueIndicator(boolean isUser, int value, IQuerySource source) {
    if (isUser)
      m_type = 1;
    else
      m_type = 2;
    m_value = value;
    m_source = source;
  }

  /**
   * 
   * Constructs a status history qualifier from type and value
   * 
   * @param type
   *          The type of qualifier (e.g. user, time)
   * @param value
   *          The value of qualifier (e.g. user id, time)
   */
  StatusHistoryValueIndicator(int type, int value) {
    // The type is stored unchecked. A code other than 1 or 2 makes both isUser and isTime return
    // false.
    m_type = type;
    m_value = value;
    m_source = null;
  }

  /**
   * Constructs a status history qualifier from type, value and source
   * 
   * @param type
   *          The type of qualifier (e.g. user, time)
   * @param value
   *          The value of qualifier (e.g. user id, time)
   * @param source
   *          The source schema
   */
  StatusHistoryValueIndicator(int type, int value, IQuerySource source) {
    m_type = type;
    m_value = value;
    m_source = source;
  }

  /**
   * <p>
   * Does the type of qualification being done correspond to user.
   * </p>
   * 
   * @return <code>true</code> if the qualification is user else
   *         <code>false</code>.
   */
  public boolean isUser() {
    return m_type == 1;
  }

  /**
   * <p>
   * Does the type of qualification being done correspond to time.
   * </p>
   * 
   * @return <code>true</code> if the qualification is time else
   *         <code>false</code>.
   */
  public boolean isTime() {
    return m_type == 2;
  }

  /**
   * <p>
   * Returns the enum value of the Status.
   * </p>
   * 
   * @return The enum value.
   */
  public int getEnumValue() {
    // This returns the same field as getValue.
    return m_value;
  }

  /**
   * <p>
   * Returns the type of qualification being done.
   * </p>
   * 
   * @return The type of qualification being done (1 for user, 2 for time).
   */
  public int getType() {
    return m_type;
  }

  /**
   * <p>
   * Returns the value of the status qualifier
   * </p>
   * 
   * @return value of the status qualifier
   */
  int getValue() {
    return m_value;
  }

  /*
   * Returns the source to be used in the qualification.
   */
  public IQuerySource getSourceSchema() {
    return m_source;
  }

  /**
   * <p>
   * Clones the StatusHistoryValueIndicator.
   * </p>
   * 
   * @return cloned StatusHistoryValueIndicator
   */
  @Override
  public Object clone() throws CloneNotSupportedException {
    // This is a shallow copy, so the clone shares the IQuerySource instance with the original.
    StatusHistoryValueIndicator clone = (StatusHistoryValueIndicator) super.clone();
    return clone;
  }

  /**
   * <p>
   * Returns the boolean value for the equality check.
   * 
   * @param object
   *          object to be compared for equality
   * @return <code>true</code> if equal else <code>false</code>
   */
  @Override
  public boolean equals(Object object) {

    if (!(object instanceof StatusHistoryValueIndicator))
      return false;
    if (this == object)
      return true;

    StatusHistoryValueIndicator statusHistoryValueIndicator = (StatusHistoryValueIndicator) object;
    // Type, value and source all take part in equality, and hashCode uses the same three fields.
    return new EqualsBuilder().append(m_type, statusHistoryValueIndicator.m_type).append(m_value, statusHistoryValueIndicator.m_value)
        .append(m_source, statusHistoryValueIndicator.m_source).isEquals();
  }

  /**
   * Generate hash code for the instance
   * 
   * @return hash code for the instance
   */
  @Override
  public int hashCode() {
    return new HashCodeBuilder(17, 37).append(m_type).append(m_value).append(m_source).toHashCode();
  }

  /**
   * Returns the String representation of the instance
   * 
   * @return String representation
   */
  @Override
  public String toString() {
    return new ToStringBuilder(this, Config.getInstance().getToStringStyle()).append("Type", m_type).append("Value", m_value)
        .append("Source", (m_source != null) ? (Object) m_source.toStringShort() : (Object) m_source).toString();
  }

}
