package com.zaldetra.arsys.api;

import com.zaldetra.arsys.api.internal.ARStructMemTypeInfo;
import com.zaldetra.arsys.api.internal.ARStructTypeInfo;

import java.io.Serializable;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;

/**
 * This class is for a status history value indicator that represents an item
 * in an array of the StatusHistoryItem values for an entry of data type,
 * AR_DATA_TYPE_STATUS_HISTORY.
 */
@ARStructTypeInfo(Name="ARStatHistoryValue", NumberOfMembers=2)
public class StatusHistoryValueIndicator implements Cloneable, Serializable
{
    private static final long   serialVersionUID = 8907437897161645859L;

    /**
     * The annotated fields fill, in Offset order, the two members declared on the class
     * annotation.
     */
    @ARStructMemTypeInfo(Name="enumVal", Offset=0)
    private int m_value;
    // 1: user, 2: time
    @ARStructMemTypeInfo(Name="userOrTime", Offset=1)
    private int m_type;

    /**
     * The default constructor.
     */
    public StatusHistoryValueIndicator()
    {
    }

    /**
     * The constructor.
     *
     * @param isUser
     *           whether the status contains either a user name or a time stamp.
     *           Its possible values are true (the status is a user name) and false (the status is a time stamp).
     * @param enumValue
     *           The selected index in the enumeration item list for the status history field.
     */
    public StatusHistoryValueIndicator(boolean isUser, int enumValue)
    {
      // The public constructor can produce only type 1 (user) or type 2 (time).
      if (isUser)
      {
          m_type = 1;
      }
      else
      {
          m_type = 2;
      }
      m_value = enumValue;
    }


    /**
     * Takes the type as given. A value other than 1 or 2 makes both isUser and isTime return
     * false.
     */
    StatusHistoryValueIndicator(int type, int enumValue)
    {
        m_type = type;
        m_value = enumValue;
    }

    /**
     * Gets the boolean value that indicates whether the status contains a user name.
     * Its possible values are true (the status is a user name) and false (the status is not a user name).
     *
     * @return Whether the status contains a user name.
     */
    public boolean isUser()
    {
        return m_type == 1;
    }

    /**
     * Gets the boolean value that indicates whether the status contains a time stamp.
     * Its possible values are true (the status is a time stamp) and false (the status is not a time stamp).
     *
     * @return Whether the status contains a time stamp.
     */
    public boolean isTime()
    {
        return m_type == 2;
    }

    /**
     *  Gets the selected index for the enumeration item list for the status history field.
     *
     * @return The item index for the status history field.
     */
    public int getEnumValue()
    {
        return m_value;
    }

    /**
     *  Gets the indicator type (user or time).
     *
     * @return The indicator type.
     */
    int getType()
    {
        return m_type;
    }

    /**
     *  Gets the status history value.
     *
     * @return The status history value.
     */
    int getValue()
    {
        // Reads the same field as getEnumValue.
        return m_value;
    }

    /* (non-Javadoc)
     * @see java.lang.Object#clone()
     */
    public Object clone()
      throws CloneNotSupportedException
    {
        // Both fields are primitives, so the shallow copy from Object.clone is complete.
        StatusHistoryValueIndicator cloned = (StatusHistoryValueIndicator) super.clone();
        return cloned;
    }

    /* (non-Javadoc)
     * @see java.lang.Object#equals(java.lang.Object)
     */
    public boolean equals(Object obj)
    {
        if (!(obj instanceof StatusHistoryValueIndicator))
        {
            return false;
        }

        if(this == obj)
        {
            return true;
        }

        StatusHistoryValueIndicator rhs = (StatusHistoryValueIndicator)obj;
        // hashCode uses the same two fields, which keeps equals and hashCode consistent.
        return new EqualsBuilder()
            .append(m_type, rhs.m_type)
            .append(m_value, rhs.m_value)
            .isEquals();
    }

    /* (non-Javadoc)
     * @see java.lang.Object#hashCode()
     */
    public int hashCode()
    {
        return new HashCodeBuilder(17,37)
            .append(m_type)
            .append(m_value)
            .toHashCode();
    }

    /* (non-Javadoc)
     * @see java.lang.Object#toString()
     */
    public String toString()
    {
        return new ToStringBuilder(this, Config.getInstance().getToStringStyle())
            .append("Type", m_type)
            .append("Value", m_value)
            .toString();
    }
}
