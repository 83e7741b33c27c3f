package com.zaldetra.arsys.api;

import com.zaldetra.arsys.api.internal.ARStructMemTypeInfo;
import com.zaldetra.arsys.api.internal.ARStructTypeInfo;
import com.zaldetra.arsys.utils.CatalogReader;

import java.io.Serializable;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;

/**
 * Class to implement the status information.
 */
@ARStructTypeInfo(Name="ARStatusStruct", NumberOfMembers=4)
public class StatusInfo implements Cloneable, Serializable
{
  private static final long serialVersionUID = 7110006459362220600L;

  @ARStructMemTypeInfo(Name="messageType",Offset=0)
  private int         m_messageType;
  @ARStructMemTypeInfo(Name="messageNum",Offset=1)
  private long        m_messageNum;
  @ARStructMemTypeInfo(Name="messageText",Offset=2)
  private String      m_messageText;
  @ARStructMemTypeInfo(Name="appendedText",Offset=3)
  private String      m_appendedText;

	// Labels of the message types, indexed by the zero-based message type.
  private static final String[] messageTypeNames = 
    {"OK", "WARNING", "ERROR", "FATAL", "BAD_STATUS", "PROMPT"};

  /**
   * The constructor.
   */
  public StatusInfo()
  {
  }

  /**
   * Null texts are skipped and the fields stay null. toString then prints nothing for them.
   */
  public StatusInfo(int messageType, long messageNumber, String messageText, String appendedText)
  {
    setMessageType(messageType);
    setMessageNum(messageNumber);
    if(messageText!=null)
    {
      setMessageText(messageText);
    }
    if(appendedText!=null)
    {
      setAppendedText(appendedText);
    }
  }

  /**
   * The message text comes from the catalog by message number. The long number is cast to int for
   * the lookup.
   */
  public StatusInfo(int messageType, long messageNumber, String appendedText)
  {
    setMessageType(messageType);
    setMessageNum(messageNumber);
    setMessageText(lookupMessageText((int)messageNumber));
    if(appendedText!=null)
    {
      setAppendedText(appendedText);
    }
  }	
  
  // Falls back to the message number as text when the catalog lookup fails.
  private String lookupMessageText(int messageNumber)
  {
	  String text = "";
	  try
	  {
		  text = CatalogReader.getInstance().getMessage(messageNumber);
	  }
	  catch (Exception e)
	  {
		  // On failure, the text is just the number, e.g. number 302 yields "302".
		  text = text + messageNumber;
	  }
	  
	  return text;
  }
  
  /**
   * Gets the type of the message (OK, Error, and so on).
   * 
   * @return The type of the message
   */
  public int getMessageType()
  {
    return m_messageType;
  }

  /**
   * Sets the type of the message (OK, Error, and so on).
   * 
   * @param messageType
   *          The type of the message.
   */
  public void setMessageType(int messageType)
  {
    m_messageType = messageType;
  }

  /**
   * Gets the number of the message.
   * 
   * @return The number of the message.
   */
  public long getMessageNum()
  {
    return m_messageNum;
  }

  /**
   * Sets the number of the message.
   * 
   * @param messageNum
   *          The number of the message.
   */
  public void setMessageNum(long messageNum)
  {
    m_messageNum = messageNum;
  }

  /**
   * Gets the text of the message.
   * 
   * @return The text of the message.
   */
  public String getMessageText()
  {
    return m_messageText;
  }

  /**
   * Sets the text of the message.
   * 
   * @param messageText
   *          The text of the message.
   */
  public void setMessageText(String messageText)
  {
    m_messageText = messageText;
  }

  /**
   * Gets the additional information about the message.
   * 
   * @return The additional information about the message.
   */
  public String getAppendedText()
  {
    return m_appendedText;
  }

  /**
   * Sets the additional information about the message.
   * 
   * @param appendedText
   *          The additional information about the message.
   */
  public void setAppendedText(String appendedText)
  {
    m_appendedText = appendedText;
  }

  private String getTypeName(int messageType)
  {
    // Types outside the name table print as their number, e.g. 7 gives "7" and -1 gives "-1".
    if (messageType >= 0 && messageType < messageTypeNames.length)
    {
      return messageTypeNames[messageType];
    }
    return Integer.toString(messageType);
  }

  /* (non-Javadoc)
   * @see java.lang.Object#toString()
   */
  public String toString()
  {
    // For example, type 2, number 302, text "T" and appended text "A" give "ERROR (302): T; A".
    // Without appended text, the "; " is left out.
    return String.format("%s (%d): %s%s%s",
                          getTypeName(m_messageType), m_messageNum,
                          m_messageText != null ? m_messageText : "",
                          m_appendedText != null ? "; " : "",
                          m_appendedText != null ? m_appendedText : "");
  }

  /* (non-Javadoc)
   * @see java.lang.Object#clone()
   */
  public Object clone()
    throws CloneNotSupportedException
  {
    // All fields are primitives or Strings, so the shallow copy is complete.
    StatusInfo cloned = (StatusInfo)super.clone();
    return cloned;
  }
  
  /* (non-Javadoc)
   * @see java.lang.Object#hashCode()
   */
  public int hashCode()
  {
    // Uses the same four fields as equals.
    return new HashCodeBuilder(17,37)
      .append(m_messageType)
      .append(m_messageNum)
      .append(m_messageText)
      .append(m_appendedText)
      .toHashCode();
  }

  /* (non-Javadoc)
   * @see java.lang.Object#equals(java.lang.Object)
   */
  public boolean equals(Object obj)
  {
    if (!(obj instanceof StatusInfo))
    {
      return false;
    }
    
    if(this == obj)
    {
      return true;
    }
    
    StatusInfo rhs = (StatusInfo)obj;
    return new EqualsBuilder()
      .append(m_messageType, rhs.m_messageType)
      .append(m_messageNum, rhs.m_messageNum)
      .append(m_messageText, rhs.m_messageText)
      .append(m_appendedText, rhs.m_appendedText)
      .isEquals();
  }
}
