package com.zaldetra.arsys.api;

import com.zaldetra.arsys.api.internal.ARStructMemTypeInfo;
import com.zaldetra.arsys.api.internal.ARStructTypeInfo;
import com.zaldetra.arsys.utils.CatalogReader;
import com.zaldetra.thirdparty.org.apache.commons.lang.builder.EqualsBuilder;
import com.zaldetra.thirdparty.org.apache.commons.lang.builder.HashCodeBuilder;

import java.io.Serializable;

/**
 * Represents status, information, and errors returned by the server.
 */
@ARStructTypeInfo(Name= "ARStatusStruct", NumberOfMembers= 4)
public class StatusInfo implements Cloneable, Serializable {
  private static final long serialVersionUID = 7110006459362220600L;

  /**
   * Offset gives each member's position in ARStatusStruct. The four annotated members match
   * NumberOfMembers on the class.
   */
  @ARStructMemTypeInfo(Name = "messageType", Offset = 0)
  private int m_messageType;

  @ARStructMemTypeInfo(Name = "messageNum", Offset = 1)
  private long m_messageNum;

  @ARStructMemTypeInfo(Name = "messageText", Offset = 2)
  private String m_messageText;

  @ARStructMemTypeInfo(Name = "appendedText", Offset = 3)
  private String m_appendedText;

  /**
   * The array index is the message type, so 0 is OK and 5 is PROMPT. typeName falls back to the
   * bare number outside 0 to 5.
   */
  private static final String[] TYPE_NAMES = { "OK", "WARNING", "ERROR", "FATAL", "BAD_STATUS", "PROMPT" };

  /**
   * Constructs an empty status, information, and error
   */
  public StatusInfo() {
    super();
  }

  /**
   * Construct a status, information, and error with values
   * 
   * @param messageType the message type: 0 to 5 for OK, WARNING, ERROR, FATAL, BAD_STATUS, PROMPT
   * @param messageNum the message number from the AR server catalog
   * @param messageText the message string associated with the message number
   * @param appendedText the text appended to the message string
   */
  public StatusInfo(int messageType, long messageNum, String messageText, String appendedText) {
    setMessageType(messageType);
    setMessageNum(messageNum);
    // Null texts are skipped because setAppendedText dereferences its argument. Skipped fields
    // stay null.
    if (messageText != null) {
      setMessageText(messageText);
    }
    if (appendedText != null) {
      setAppendedText(appendedText);
    }
  }

  /**
   * Construct a warning, error status with support for catalog lookup.
   * 
   * @param messageType the message type: 0 to 5 for OK, WARNING, ERROR, FATAL, BAD_STATUS, PROMPT
   * @param messageNum the code number from the AR server catalog
   * @param appendedText the text appended to the message string
   * 
   */
  public StatusInfo(int messageType, long messageNum, String appendedText) {
    setMessageType(messageType);
    setMessageNum(messageNum);
    // The cast keeps only the low 32 bits, so 4294967297L is looked up as 1.
    setMessageText(lookupCatalogMessage((int) messageNum));
    if (appendedText != null) {
      setAppendedText(appendedText);
    }
  }

  /**
   * This returns the catalog text for the number. On any exception the number itself becomes the
   * text, so 302 gives "302".
   */
  private String lookupCatalogMessage(int messageNum) {
    String message = "";
    try {
      message = CatalogReader.getInstance().getMessage(messageNum);
    } catch (Exception e) {
      message += messageNum;
    }
    return message;
  }

  /**
   * Gets the <em>messageType</em> parameter
   * 
   * @return the messageType.
   */
  public int getMessageType() {
    return m_messageType;
  }

  /**
   * Sets the <em>messageType</em> parameter.
   * 
   * 
   * @param m_messageType
   *          the messageType to set
   */
  public void setMessageType(int m_messageType) {
    this.m_messageType = m_messageType;
  }

  /**
   * Gets the <em>messageNum</em> parameter
   * 
   * @return the messageNum.
   */
  public long getMessageNum() {
    return m_messageNum;
  }

  /**
   * Sets the <em>messageNum</em> parameter.
   * 
   * 
   * @param m_messageNum
   *          the messageNum to set
   */
  public void setMessageNum(long m_messageNum) {
    this.m_messageNum = m_messageNum;
  }

  /**
   * Gets the <em>messageText</em> parameter
   * 
   * @return the messageText.
   */
  public String getMessageText() {
    return m_messageText;
  }

  /**
   * Sets the <em>messageText</em> parameter.
   * 
   * 
   * @param m_messageText
   *          the messageText to set
   */
  public void setMessageText(String m_messageText) {
    this.m_messageText = m_messageText;
  }

  /**
   * Gets the <em>appendedText</em> parameter
   * 
   * @return the appendedText.
   */
  public String getAppendedText() {
    return m_appendedText;
  }

  /**
   * Sets the <em>appendedText</em> parameter.
   * 
   * <p>
   * String longer then 255 will be truncated
   * 
   * @param m_appendedText
   *          the appendedText to set
   */
  public void setAppendedText(String m_appendedText) {
    // A null argument throws NullPointerException. Both constructors guard against it before
    // calling.
    if (m_appendedText.length() > 255) {
      this.m_appendedText = m_appendedText.substring(0, 254);
    } else {
      this.m_appendedText = m_appendedText;
    }
  }

  private String typeName(int type) {
    if (type >= 0 && type < TYPE_NAMES.length) {
      return TYPE_NAMES[type];
    }
    return Integer.toString(type);
  }

  /**
   * @see java.lang.Object#toString()
   */
  @Override
  public String toString() {
    // The "; " separator appears only when appended text is set. Type 2, number 302, text "msg"
    // and appended "detail" give "ERROR (302): msg; detail".
    return String.format("%s (%d): %s%s%s", typeName(m_messageType), m_messageNum,
          (m_messageText != null) ? m_messageText : "",
          (m_appendedText != null) ? "; " : "",
          (m_appendedText != null) ? m_appendedText : "");
  }

  /**
   * @see java.lang.Object#clone()
   */
  @Override
  public Object clone() throws CloneNotSupportedException {
    // A shallow clone is enough because every field is a primitive or an immutable String.
    return (StatusInfo) super.clone();
  }

  /**
   * @see java.lang.Object#hashCode()
   */
  @Override
  public int hashCode() {
    // The same four fields as equals keep equal objects hashing alike.
    return new HashCodeBuilder(17, 37)
      .append(m_messageType)
      .append(m_messageNum)
      .append(m_messageText)
      .append(m_appendedText)
      .toHashCode();
  }

  /**
   * @see java.lang.Object#equals(java.lang.Object)
   */
  @Override
  public boolean equals(Object o) {
    if (!(o instanceof StatusInfo))
      return false;
    if (this == o)
      return true;
    StatusInfo info = (StatusInfo) o;
    return new EqualsBuilder()
      .append(this.m_messageType, info.m_messageType)
      .append(this.m_messageNum, info.m_messageNum)
      .append(this.m_messageText, info.m_messageText)
      .append(this.m_appendedText, info.m_appendedText)
      .isEquals();
  }
}
