package com.zaldetra.arsys.api;

import com.zaldetra.arsys.api.internal.ARStructMemTypeInfo;
import com.zaldetra.arsys.api.internal.ARStructTypeInfo;

import java.io.Serializable;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;

/**
 * Specifies message filter actions. You specify this filter object as the
 * messageValue for a FilterAction with the actionType field as
 * FilterAction.FILTER_ACTION_MESSAGE.
 */
@ARStructTypeInfo(Name = "ARFilterStatusStruct", NumberOfMembers = 3)
public class FilterMessageAction extends Action implements FilterAction, Cloneable, Serializable
{
    /**
     * The three fields below map onto the members of ARFilterStatusStruct by Offset 0 to 2, and
     * NumberOfMembers counts them. Adding a member means updating that count and giving the new
     * field the next Offset.
     */
    private static final long serialVersionUID = -4391680463396553227L;

    
    /**
     * The Message type.
     */
    @ARStructMemTypeInfo(Name = "messageType", Offset = 0)
    private int m_messageType;

    /**
     * The Unique message number.  The system returns an error message if you specify a messageNum that is not unique. If you are creating a new
     * message, you should request a message number that is not already in use.
     */
    @ARStructMemTypeInfo(Name = "messageNum", Offset = 1)
    private int m_messageNum;
    
    /**
     * The Text of the message.
     */
    @ARStructMemTypeInfo(Name = "messageText", Offset = 2)
    private String m_messageText;
    
    /**
     * The fields stay 0, 0 and null until they are set.
     */
    public FilterMessageAction()
    {
    }

    public FilterMessageAction(int messageType, int messageNum, String messageText)
    {
		m_messageType = messageType;
		m_messageNum = messageNum;
		m_messageText = messageText;
    }

	/**
	 * The Message type.
	 * @return message type.
	 */
    public int getMessageType()
    {
		return m_messageType;
    }

	/**
	 * The Message type.
	 * @param messageType message type
	 */
    public void setMessageType(int messageType)
    {
		m_messageType = messageType;
    }
    /**
     * The Unique message number.  The system returns an error message if you specify a messageNum that is not unique. If you are creating a new
     * message, you should request a message number that is not already in use.
     * @return unique message number
     */

    public int getMessageNum()
    {
		return m_messageNum;
    }

    
    /**
     * The Unique message number.  The system returns an error message if you specify a messageNum that is not unique. If you are creating a new
     * message, you should request a message number that is not already in use.
     * @param messageNum unique message number
     */
    public void setMessageNum(int messageNum)
    {
		m_messageNum = messageNum;
    }
    
	/**
	 * The Text of the message.
	 * @return message text
	 */
    public String getMessageText()
    {
		return m_messageText;
    }

    
	/**
	 * The Text of the message.
	 * @param messageText message text
	 */
    public void setMessageText(String messageText)
    {
		m_messageText = messageText;
    }
    
    @Override
    public Object clone() throws CloneNotSupportedException
	{
		FilterMessageAction clone = (FilterMessageAction)super.clone();
		// The message text is an immutable String, so sharing the reference with the original is
		// enough.
		clone.m_messageText = m_messageText;
		return clone;
    }
    
    @Override
    public boolean equals(Object obj)
    {
		// A null or foreign object fails instanceof before the identity check. Equality also
		// depends on the Action part through appendSuper.
		if (!(obj instanceof FilterMessageAction)) {
	    	return false;
		}
		if (this == obj) {
		    return true;
		}
	
		FilterMessageAction rhs = (FilterMessageAction)obj;
	
		return new EqualsBuilder()
		.appendSuper(super.equals(obj))				
		.append(m_messageType, rhs.m_messageType)
		.append(m_messageNum, rhs.m_messageNum)
		.append(m_messageText, rhs.m_messageText)
		.isEquals();
    }
	
    @Override
    public int hashCode()
    {
		// Uses the same three fields as equals, plus the Action hash.
		return new HashCodeBuilder(17, 37)
				.appendSuper(super.hashCode())
				.append(m_messageType)
				.append(m_messageNum)
				.append(m_messageText)
				.toHashCode();
    }
      
    @Override
    public String toString()
       {
    	return new ToStringBuilder(this, Config.getInstance().getToStringStyle())
    			.appendSuper(super.toString())
				.append("Message Type", m_messageType)
				.append("Message Num", m_messageNum)
				.append("Message Text", m_messageText)
				.toString();
    }
}
