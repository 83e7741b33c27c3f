package com.zaldetra.arsys.api;

import com.zaldetra.arsys.api.internal.ARStructMemTypeInfo;
import com.zaldetra.arsys.api.internal.ARStructTypeInfo;
import com.zaldetra.arsys.apitransport.session.ApiThreadLocalStorageBlock;
import com.zaldetra.arsys.utils.CatalogReader;
import com.zaldetra.arsys.utils.LocaleInfo;

import java.io.Serializable;
import java.util.Locale;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;

/**
 * <p>
 * The StatusInfo class contains the information about the status.
 * </p>
 * <p>
 * To create the information
 * 
 * <pre>
 * StatusInfo statusInfo =new StatusInfo(messageType,messageNumber,messageText,appendedText);
 * StatusInfo statusInfo =new StatusInfo(messageType,messageNumber,appendedText);
 * StatusInfo statusInfo =new StatusInfo(messageNumber,locale);
 * </pre>
 * 
 * </p>
 * 
 * <p>
 * To get and set the status
 * 
 * <pre>
 *  statusInfo.getMessageNum(); 
 *  statusInfo.getMessageText(); 
 *  statusInfo.getMessageType(); 
 * 
 *  statusInfo.setMessageNum(messageNum); 
 *  statusInfo.setMessageText(messageText); 
 * statusInfo.setMessageType(messageType);
 * </pre>
 * 
 * </p>
 * 
 * 
 */
@ARStructTypeInfo(NumberOfMembers = 4, Name = "ARStatusStruct")
public class StatusInfo implements Cloneable, Serializable {

  private static final long serialVersionUID = 7110006459362220600L;

  /**
   * Message type (One of the OK, WARNING, ERROR, FATAL etc)
   */
  @ARStructMemTypeInfo(Offset = 0, Name = "messageType")
  private int m_messageType;

  /**
   * Status number
   */
  @ARStructMemTypeInfo(Offset = 1, Name = "messageNum")
  private long m_messageNum;

  /**
   * Message Text
   */
  @ARStructMemTypeInfo(Offset = 2, Name = "messageText")
  private String m_messageText;

  /**
   * Text appended to the message
   */
  @ARStructMemTypeInfo(Offset = 3, Name = "appendedText")
  private String m_appendedText;

  /**
   * Names of the message types, indexed by type
   */
  private static final String[] messageTypeNames = { "OK", "WARNING", "ERROR", "FATAL", "BAD_STATUS", "PROMPT" };

  /**
   * Constructor to initiate object
   */
  public StatusInfo() {
  }

  /**
   * Constructor that will accept the message text and status number and
   * appended message text and it's type
   * 
   * @param messageType
   *          Type of the status message text (0-3 which represent message type
   *          OK, WARNING, ERROR, FATAL)
   * @param messageNum
   *          status number
   * @param messageText
   *          status message text
   * @param appendedText
   *          appended message text
   */
  public StatusInfo(int messageType, long messageNum, String messageText, String appendedText) {

    // Null texts are skipped because setAppendedText dereferences its argument. A null message
    // text simply leaves the field null.
    this.setMessageType(messageType); // message type
    this.setMessageNum(messageNum);
    if (messageText != null)
      this.setMessageText(messageText);
    if (appendedText != null)
      this.setAppendedText(appendedText);
  }

  /**
   * Constructor that looks up the message text for the status number using
   * the locale of the current thread
   * 
   * @param messageType
   *          Type of the status values (0-3)
   * @param messageNum
   *          status number of the status value
   * @param appendedText
   *          appended message text
   */
  public StatusInfo(int messageType, long messageNum, String appendedText) {

    this.setMessageType(messageType); // message type
    this.setMessageNum(messageNum);
    // The message number is narrowed to int for the catalog lookup, and the text comes from the
    // catalog in the current thread's locale.
    this.setMessageText(getLocalizedMessage((int) messageNum));
    if (appendedText != null)
      this.setAppendedText(appendedText);
  }

  /**
   * Constructor that will accept locale information for looking up the message
   * text
   */
  public StatusInfo(long messageNum, Locale locale) {

    // messageType is left at 0, which toString prints as OK, and the appended text stays null.
    this.setMessageNum(messageNum);
    this.setMessageText(lookupMessage((int) messageNum, locale));
  }

  private String getLocalizedMessage(int messageNum) {

    Locale locale = null;
    // Without locale info on the thread, the catalog's own default lookup is used.
    LocaleInfo localeInfo = ApiThreadLocalStorageBlock.getTLB().getLocaleInfo();
    if (localeInfo != null)
      locale = localeInfo.getLocale();

    return lookupMessage(messageNum, locale);
  }

  private String lookupMessage(int messageNumber, Locale locale) {

    String messageText = "";
    try {
      if (locale != null) {
        messageText = CatalogReader.getInstance().getMessage(messageNumber, locale);
      } else {
        messageText = CatalogReader.getInstance().getMessage(messageNumber);
      }
    } catch (Exception e) {
      // Any lookup failure yields the number itself as text; for example, a failed lookup of 123
      // gives "123". No exception reaches the caller.
      messageText = messageText + messageNumber;
    }
    return messageText;
  }

  /**
   * Getter for message type
   * 
   * @return message type
   */
  public int getMessageType() {

    return m_messageType;
  }

  /**
   * Setter for message type
   * 
   * @param messageType
   *          message type
   */
  public void setMessageType(int messageType) {

    m_messageType = messageType;
  }

  /**
   * Getter for message number
   * 
   * @return message number
   */
  public long getMessageNum() {

    return m_messageNum;
  }

  /**
   * Setter for message number
   * 
   * @param messageNum
   *          message number
   */
  public void setMessageNum(long messageNum) {

    m_messageNum = messageNum;
  }

  /**
   * Getter for message text
   * 
   * @return message text
   */
  public String getMessageText() {

    return m_messageText;
  }

  /**
   * Setter for message text
   * 
   * @param messageText
   *          message text
   */
  public void setMessageText(String messageText) {

    this.m_messageText = messageText;
  }

  /**
   * Getter for appended text
   * 
   * @return appended text
   */
  public String getAppendedText() {

    return m_appendedText;
  }

  /**
   * Setter for appended text
   * 
   * @param appendedText
   *          appended text
   */
  public void setAppendedText(String appendedText) {

    // texts longer than 255 characters are cut
    if (appendedText.length() > 255) {
      // This keeps the first 254 characters, so a 300-character text ends up 254 characters long.
      // Null must not be passed.
      m_appendedText = appendedText.substring(0, 254);
    } else {
      m_appendedText = appendedText;
    }
  }

  /**
   * Getter for message type name
   * 
   * @param messageType
   *          message type
   * @return message type name
   */
  private String getMessageTypeName(int messageType) {

    // Codes 0 to 5 map to OK, WARNING, ERROR, FATAL, BAD_STATUS and PROMPT. Any other code prints
    // as its number, so 9 prints "9".
    if (messageType >= 0 && messageType < messageTypeNames.length) {
      return messageTypeNames[messageType];
    } else {
      return Integer.toString(messageType);
    }
  }

  /**
   * This method converts to string
   * 
   * @return string representation of message
   */
  @Override
  public String toString() {

    // Type 2, number 123, text "Failed" and appended "x" give "ERROR (123): Failed; x". Without
    // appended text the "; " is left out, and a null message text prints as empty.
    return String.format("%s (%d): %s%s%s", getMessageTypeName(m_messageType), m_messageNum, m_messageText != null ? m_messageText
        : "", m_appendedText != null ? "; " : "", m_appendedText != null ? m_appendedText : "");
  }

  /**
   * Overrides method in java.lang.Object and returns a copy of the target
   * object
   * 
   * @return copy of the target StatusInfo object
   */
  @Override
  public Object clone() throws CloneNotSupportedException {

    // A shallow copy is enough here, since all fields are primitives or immutable Strings.
    StatusInfo clone = (StatusInfo) super.clone();
    return clone;
  }

  /**
   * Generates and returns a hashCode for this class
   * 
   * @return hashCode
   */
  @Override
  public int hashCode() {

    return new HashCodeBuilder(17, 37).append(m_messageType).append(m_messageNum).append(m_messageText).append(m_appendedText).toHashCode();
  }

  /**
   * Overrides method in java.lang.Object and returns true if objects are
   * considered equal, false otherwise.
   * 
   * @param object
   *          - Object to be tested for equality
   * 
   * @return boolean <code>true</code> if the object is the same as the target
   *         object; <code>false</code> otherwise
   */
  @Override
  public boolean equals(Object object) {

    if (!(object instanceof StatusInfo))
      return false;
    if (this == object)
      return true;

    StatusInfo statusInfo = (StatusInfo) object;
    // All four fields take part in equality, and hashCode uses the same four.
    return new EqualsBuilder().append(m_messageType, statusInfo.m_messageType).append(m_messageNum, statusInfo.m_messageNum)
        .append(m_messageText, statusInfo.m_messageText).append(m_appendedText, statusInfo.m_appendedText).isEquals();
  }
}
