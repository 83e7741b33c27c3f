/*
 * Links a chatbot provider's application to a bundle, an application id and a workspace id, plus a
 * descriptor map of further settings. Provider, bundle, application id and descriptor are fixed at
 * construction, while the workspace id and the description can be changed later through setters.
 */
package com.zaldetra.arsys.rx.services.chat.domain;

import java.util.Map;

public class ChatbotApplicationConfiguration {
  private String chatbotProvider;
  private String chatbotConfigDescription;
  private String bundleId;
  private String chatbotApplicationId;
  private String chatWorkspaceId;
  /**
   * The map passed in is stored and returned as the same object, so changes made through the
   * caller's map or the getter show up here.
   */
  private Map<String, Object> applicationDescriptor;
  
  public ChatbotApplicationConfiguration(String chatbotProvider, String bundleId, String chatbotApplicationId, String chatWorkspaceId, Map<String, Object> applicationDescriptor) {
    this.chatbotProvider = chatbotProvider;
    this.bundleId = bundleId;
    this.chatbotApplicationId = chatbotApplicationId;
    this.chatWorkspaceId = chatWorkspaceId;
    this.applicationDescriptor = applicationDescriptor;
  }

  public String getBundleId() {
    return bundleId;
  }

  public Map<String, Object> getApplicationDescriptor() {
    return applicationDescriptor;
  }

  public String getChatbotApplicationId() {
    return chatbotApplicationId;
  }

  public String getChatWorkspaceId() {
    return chatWorkspaceId;
  }
  
  public void setChatWorkspaceId(String workspaceId) {
    this.chatWorkspaceId = workspaceId;
  }

  /**
   * Leaves out chatbotConfigDescription and prints the descriptor with its map's own toString.
   */
  @Override
  public String toString() {
    return new StringBuilder()
    		.append("ChatbotApplicationConfiguration [chatbotProvider=")
    		.append(chatbotProvider)
    		.append(", bundleId=")
    		.append(bundleId)
    		.append(", chatbotApplicationId=")
    		.append(chatbotApplicationId)
    		.append(", chatWorkspaceId=")
    		.append(chatWorkspaceId)
    		.append(", applicationDescriptor=")
    		.append(applicationDescriptor)
    		.append("]")
    		.toString();
  }
  
  public String getChatbotProvider() {
    return this.chatbotProvider;
  }

  public String getChatbotConfigDescription() {
    return chatbotConfigDescription;
  }

  public void setChatbotConfigDescription(String chatbotConfigDescription) {
    this.chatbotConfigDescription = chatbotConfigDescription;
  }
}
