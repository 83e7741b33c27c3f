/*
 * Serializable server-group message that pairs a message type with a chatbot channel
 * configuration; the public constructor sets both, and setters can replace either later.
 */
package com.zaldetra.arsys.server.domain.runtime.jms;

import com.zaldetra.arsys.domain.server.ServerGroupMessageType;
import com.zaldetra.arsys.messaging.ServerGroupMessageData;
import com.zaldetra.arsys.rx.services.chat.domain.ChatbotChannelConfiguration;

import java.io.Serializable;

public class UCWAChatApplicationLifeCycleMessage extends ServerGroupMessageData implements
    Serializable{

  private static final long serialVersionUID = 2549212930120195184L;

  private ChatbotChannelConfiguration chatbotChannelConfiguration = null;

  /**
   * Private, so outside code has to use the two-argument constructor and pass a type and a
   * configuration.
   */
  private UCWAChatApplicationLifeCycleMessage() {

  }

  public UCWAChatApplicationLifeCycleMessage(final ServerGroupMessageType chatEventMessageDataType,
      final ChatbotChannelConfiguration chatbotChannelConfiguration) {
    super(chatEventMessageDataType);
    setChatbotChannelConfiguration(chatbotChannelConfiguration);
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public ServerGroupMessageType getMessageType() {
    // Returns the messageType field inherited from ServerGroupMessageData, which the superclass
    // constructor fills and setMessageType replaces.
    return messageType;
  }

  public void setMessageType(ServerGroupMessageType messageType) {
    this.messageType = messageType;
  }

  public ChatbotChannelConfiguration getChatbotChannelConfiguration() {
    return chatbotChannelConfiguration;
  }

  public void setChatbotChannelConfiguration(ChatbotChannelConfiguration chatbotChannelConfiguration) {
    this.chatbotChannelConfiguration = chatbotChannelConfiguration;
  }

}
