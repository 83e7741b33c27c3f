/*
 * Carries one incoming chat operation: who sent it and in which chat, the text, which chatbot
 * should handle it, the user's locale and time zone, any attachments, and an action. The action
 * says whether to send a message, start or cancel a live-agent chat, or close the chat. Fields are
 * filled by one of two constructors plus setters, so any of them may still be null or false when
 * read. toString gives a one-line form of eleven of the thirteen fields.
 */
package com.zaldetra.arsys.rx.services.chat.domain;

import java.util.List;

public class ChatRequest {
  private String chatId;
  private String chatUserId;
  private String chatLoginName;

  private String text;
  private String chatbotProvider;
  private String chatbotId;
  private String chatbotBundleId;
  private String locale;
  private String timeZone;
  private List<ChatAttachmentInfo> chatAttachments;
  /**
   * Only the five-argument constructor or the setter fills this, so it is null for requests built
   * any other way.
   */
  private ChatRequestAction action;
  private boolean groupConversation;

  public enum ChatRequestAction {
    SEND_MESSAGE,
    INIT_AGENT_CHAT,
    CANCEL_AGENT_CHAT,
    CLOSE_CHAT
  }

  /**
   * Leaves every reference field null and both booleans false, so everything comes from setters.
   */
  public ChatRequest() {
  }

  /**
   * Sets provider and action but leaves chatbotId null, and the argument order differs from the
   * four-argument constructor.
   */
  public ChatRequest(String chatId, String chatUserId, String text, String chatbotProvider, ChatRequestAction action) {
    this.chatId = chatId;
    this.chatUserId = chatUserId;
    this.text = text;
    this.chatbotProvider = chatbotProvider;
    this.action = action;
  }
  
  /**
   * Sets chatbotId instead of provider and action, so getAction returns null here. The order is
   * chatId, chatbotId, chatUserId, text, and swapping the two ids still compiles because all four
   * are Strings.
   */
  public ChatRequest(String chatId, String chatbotId, String chatUserId, String text) {
    this.chatId = chatId;
    this.chatbotId = chatbotId;
    this.chatUserId = chatUserId;
    this.text = text;
  }

  public String getChatId() {
    return chatId;
  }

  public String getChatLoginName() {
    return chatLoginName;
  }

  public void setChatLoginName(String chatLoginName) {
    this.chatLoginName = chatLoginName;
  }

  public void setChatId(String chatId) {
    this.chatId = chatId;
  }

  public String getChatUserId() {
    return chatUserId;
  }

  public void setChatUserId(String chatUserId) {
    this.chatUserId = chatUserId;
  }

  public String getText() {
    return text;
  }

  public void setText(String text) {
    this.text = text;
  }

  public String getChatbotProvider() {
    return chatbotProvider;
  }

  public void setChatbotProvider(String chatbotProvider) {
    this.chatbotProvider = chatbotProvider;
  }

  public String getChatbotId() {
    return chatbotId;
  }

  public void setChatbotId(String chatbotId) {
    this.chatbotId = chatbotId;
  }

  public String getChatbotBundleId() {
    return chatbotBundleId;
  }

  public void setChatbotBundleId(String chatbotBundleId) {
    this.chatbotBundleId = chatbotBundleId;
  }

  public String getLocale() {
    return locale;
  }

  public void setLocale(String locale) {
    this.locale = locale;
  }
  
  public String getTimeZone() {
    return timeZone;
  }
  
  public void setTimeZone(String timeZone) {
    this.timeZone = timeZone;
  }

  public List<ChatAttachmentInfo> getChatAttachments() {
    return chatAttachments;
  }

  public void setChatAttachments(List<ChatAttachmentInfo> chatAttachments) {
    this.chatAttachments = chatAttachments;
  }

  public ChatRequestAction getAction() {
    return action;
  }

  public void setAction(ChatRequestAction action) {
    this.action = action;
  }

  public boolean isGroupConversation() {
    return groupConversation;
  }

  public void setGroupConversation(boolean isGroupConversation) {
    this.groupConversation = isGroupConversation;
  }

  /**
   * Labels text as inputText and action as chatRequestAction, and leaves out chatbotBundleId and
   * slashCommandExecution. Null fields print as null, and the attachment list prints in List's
   * bracketed, comma-separated form.
   */
  @Override
  public String toString() {
    return new StringBuilder()
    		.append("ChatRequest [chatId=")
    		.append(chatId)
    		.append(", chatUserId=")
    		.append(chatUserId)
    		.append(", chatLoginName=")
    		.append(chatLoginName)
    		.append(", inputText=")
    		.append(text)
    		.append(", chatbotProvider=")
    		.append(chatbotProvider)
    		.append(", chatRequestAction=")
    		.append(action)
    		.append(", chatbotId=")
    		.append(chatbotId)
    		.append(", locale=")
    		.append(locale)
    		.append(", isGroupConversation=")
    		.append(groupConversation)
    		.append(", timeZone=")
            .append(timeZone)            
    		.append(", chatAttachments=")
            .append(chatAttachments)
    		.append("]")
    		.toString();
  }

  /**
   * False for both constructors and only the setter turns it on.
   */
  private boolean slashCommandExecution;

  /**
   * Whether the request runs a slash command rather than sending a message.
   */
  public boolean isSlashCommandExecution() {
    return slashCommandExecution;
  }

  public void setSlashCommandExecution(boolean slashCommandExecution) {
    this.slashCommandExecution = slashCommandExecution;
  }
}
