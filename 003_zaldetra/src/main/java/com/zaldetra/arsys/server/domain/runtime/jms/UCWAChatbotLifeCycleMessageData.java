/*
 * Mutable payload for UCWA chatbot life-cycle events, carrying a message type and a chatbot
 * channel configuration. It has only the implicit no-argument constructor, so both values must be
 * set through the setters before sending; UCWAChatbotLifeCycleMessageHandler uses the type to pick
 * the action and the configuration to register.
 */
package com.zaldetra.arsys.server.domain.runtime.jms;

import com.zaldetra.arsys.domain.server.ServerGroupMessageType;
import com.zaldetra.arsys.rx.services.chat.domain.ChatbotChannelConfiguration;

/**
 * JMS message data for server-group scenarios
 * 
 * 
 */
public class UCWAChatbotLifeCycleMessageData
    extends
    com.zaldetra.arsys.messaging.ServerGroupMessageData {

  private static final long serialVersionUID = 9095460562194368007L;
  
  private ChatbotChannelConfiguration chatbotChannelConfiguration = null;

  /**
   * {@inheritDoc}
   */
  @Override
  public ServerGroupMessageType getMessageType() {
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
