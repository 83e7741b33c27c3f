package com.zaldetra.arsys.api;

import com.zaldetra.arsys.api.internal.ARStructMemTypeInfo;
import com.zaldetra.arsys.api.internal.ARStructTypeInfo;

import java.io.Serializable;

/**
 * Maps onto ARMessageStruct. NumberOfMembers must match the four annotated fields, and each Offset
 * gives the field's position in that struct.
 */
@ARStructTypeInfo(Name = "ARMessageStruct", NumberOfMembers = 4)
public class MessageAction extends Action implements ActiveLinkAction, Cloneable, Serializable {
  private static final long serialVersionUID = -7233540443383076406L;

  @ARStructMemTypeInfo(Name = "messageType", Offset = 0)
  private int m_messageType;

  @ARStructMemTypeInfo(Name = "messageNum", Offset = 1)
  private int m_messageNum;

  @ARStructMemTypeInfo(Name = "messageText", Offset = 2)
  private String m_messageText;

  @ARStructMemTypeInfo(Name = "usePromptingPane", Offset = 3)
  private boolean m_usePromptingPane;

  /**
   * Constructor for the {@link MessageAction} creates an empty {@link MessageAction} object.
   *
   */
  public MessageAction() {
  }

  /**
   * Constructor for the {@link MessageAction} creates {@link MessageAction} object and initializes the members with the provided values.
   *
   * @param msgType
   * 	The message type
   * @param msgNum
   * 	The message number to display
   * @param msgText
   * 	The message text to display
   * @param usePromptingPane
   * 	The use prompting pane flag
   */
  public MessageAction(int msgType, int msgNum, String msgText, boolean usePromptingPane) {
    this.m_messageType = msgType;
    this.m_messageNum = msgNum;
    this.m_messageText = msgText;
    this.m_usePromptingPane = usePromptingPane;
  }

  /**
   * Retrieves the message type.
   *
   * @return
   * 	The message type
   */
  public int getMessageType() {
    return m_messageType;
  }

  /**
   * Sets the message type.
   *
   * @param msgType
   * 	The message type
   */
  public void setMessageType(int msgType) {
    this.m_messageType = msgType;
  }

  /**
   * Retrieves the message number.
   *
   * @return
   * 	The message number
   */
  public int getMessageNum() {
    return m_messageNum;
  }

  /**
   * Sets the message number.
   *
   * @param msgNum
   * 	The message number to display
   */
  public void setMessageNum(int msgNum) {
    this.m_messageNum = msgNum;
  }

  /**
   * Retrieves the message text.
   *
   * @return
   * 	The message text
   */
  public String getMessageText() {
    return m_messageText;
  }

  /**
   * Sets the message text.
   *
   * @param msgText
   * 	The message text to display
   */
  public void setMessageText(String msgText) {
    this.m_messageText = msgText;
  }

  /**
   * Retrieves the {@link #m_usePromptingPane} flag.
   *
   * @return
   * 	The use prompting pane flag
   */
  public boolean isUsePromptingPane() {
    return m_usePromptingPane;
  }

  /**
   * Sets the {@link #m_usePromptingPane} flag.
   *
   * @param usePromptingPane
   * 	The use prompting pane flag
   */
  public void setUsePromptingPane(boolean usePromptingPane) {
    this.m_usePromptingPane = usePromptingPane;
  }

  /**
   * Overrides (from Object) the protected <code>clone()</code>.
   *
   * @return An object of this clone
   * @throws CloneNotSupportedException
   */
  @Override
  public Object clone() throws CloneNotSupportedException {
    // A shallow copy is enough here: every field is a primitive or a String.
    MessageAction cp = (MessageAction) super.clone();
    return cp;
  }

  @Override
  public boolean equals(Object obj) {
    // The instanceof test also returns false for null, before the identity check.
    if ((obj instanceof MessageAction) == false) {
      return false;
    }
    if (this == obj) {
      return true;
    }
    MessageAction rhs = (MessageAction) obj;
    // Includes Action's equality through appendSuper. hashCode must use the same fields, so that
    // equal actions hash alike.
    return new org.apache.commons.lang.builder.EqualsBuilder().appendSuper(super.equals(obj)).append(this.m_messageType, rhs.m_messageType).append(this.m_messageNum, rhs.m_messageNum)
        .append(this.m_messageText, rhs.m_messageText).append(this.m_usePromptingPane, rhs.m_usePromptingPane).isEquals();
  }

  @Override
  public int hashCode() {
    // Keep these fields in step with equals.
    return new org.apache.commons.lang.builder.HashCodeBuilder(17, 37).appendSuper(super.hashCode()).append(m_messageType).append(m_messageNum).append(m_messageText).append(m_usePromptingPane)
        .toHashCode();
  }

  @Override
  public String toString() {
    // Uses the configured style and adds the superclass output first.
    return new org.apache.commons.lang.builder.ToStringBuilder(this, Config.getInstance().getToStringStyle()).appendSuper(super.toString()).append("Message Type", m_messageType)
        .append("Message Num", m_messageNum).append("Message Text", m_messageText).append("Use Prompting Pane", m_usePromptingPane).toString();
  }
}
