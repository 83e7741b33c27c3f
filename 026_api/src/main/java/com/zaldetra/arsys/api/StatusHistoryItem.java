package com.zaldetra.arsys.api;

import java.io.Serializable;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;

/**
 * One item of the status history value for a field of data type AR_DATA_TYPE_STATUS_HISTORY.
 */
public class StatusHistoryItem implements Cloneable, Serializable
{
    private static final long serialVersionUID = -3435101468632131906L;

    /**
     * The user name.
     */
    String        m_user;

    /**
     * The timestamp.
     */
    Timestamp     m_timestamp;


    /**
     * The constructor.
     * 
     * @param user
     *          The user name.
     * @param timestamp
     *          The time stamp.
     */
    public StatusHistoryItem(String user, Timestamp timestamp)
    {
        m_user = user;
        m_timestamp = timestamp;
    }


    /**
     * Wraps a raw timestamp value, which getTimestampAsLong reads back through getValue.
     */
    StatusHistoryItem(String user, long timestamp)
    {
        m_user = user;
        m_timestamp = new Timestamp(timestamp);
    }


    /**
     * Gets the user name in this item.
     * 
     * @return The user name.
     */
    public String getUser()
    {
        return m_user;
    }


    /**
     * Gets the time stamp for this item.
     * 
     * @return The timestamp.
     */
    public Timestamp getTimestamp()
    {
        return m_timestamp;
    }


    /**
     * Requires a non-null timestamp.
     */
    long getTimestampAsLong()
    {
        return m_timestamp.getValue();
    }

    /* (non-Javadoc)
     * @see java.lang.Object#toString()
     */
    public String toString()
    {
        return new ToStringBuilder(this, Config.getInstance().getToStringStyle())
            .append("User", m_user)
            .append("Timestamp", m_timestamp)
            .toString();
    }


    /* (non-Javadoc)
     * @see java.lang.Object#hashCode()
     */
    public int hashCode()
    {
        // Uses the same two fields as equals, so equal items hash alike.
        return new HashCodeBuilder(17,37)
          .append(m_user)
          .append(m_timestamp)
          .toHashCode();
    }


    /* (non-Javadoc)
     * @see java.lang.Object#equals(java.lang.Object)
     */
    public boolean equals(Object obj)
    {
        if (!(obj instanceof StatusHistoryItem))
        {
            return false;
        }
        
        if(this == obj)
        {
          return true;
        }

        StatusHistoryItem rhs = (StatusHistoryItem)obj;
        return new EqualsBuilder()
            .append(m_user, rhs.m_user)
            .append(m_timestamp, rhs.m_timestamp)
            .isEquals();
    }


    /* (non-Javadoc)
     * @see java.lang.Object#clone()
     */
    public Object clone()
      throws CloneNotSupportedException
    {
      // Strings are immutable, so only the Timestamp is cloned, giving the clone its own instance.
      // A null timestamp stays null.
      StatusHistoryItem cloned = (StatusHistoryItem)super.clone();
          
        if(m_timestamp!=null)
        {
          cloned.m_timestamp = (Timestamp)m_timestamp.clone();
        }
      return cloned;
    }
}
