/*
 * Holds a short summary of one chatbot configuration: its name, display name, id, locale and
 * bundle id. Each is a String that stays null until its setter runs, and objects are made through
 * Java's default no-argument constructor since none is declared.
 */
package com.zaldetra.arsys.rx.services.chat.domain;

public class ChatbotConfigurationInfo {
  private String chatbotName;
  private String chatbotId;
  private String locale;
  private String bundleId;
  private String chatbotDisplayName;

  public String getChatbotName() {
    return chatbotName;
  }

  public void setChatbotName(String chatbotName) {
    this.chatbotName = chatbotName;
  }

  public String getChatbotId() {
    return chatbotId;
  }

  public void setChatbotId(String chatbotId) {
    this.chatbotId = chatbotId;
  }

  public String getLocale() {
    return locale;
  }

  public void setLocale(String locale) {
    this.locale = locale;
  }

  public String getBundleId() {
    return bundleId;
  }

  public void setBundleId(String bundleId) {
    this.bundleId = bundleId;
  }

  public String getChatbotDisplayName() {
    return chatbotDisplayName;
  }

  public void setChatbotDisplayName(String chatbotDisplayName) {
    this.chatbotDisplayName = chatbotDisplayName;
  }

}
