/*
 * Holds a finished chat's transcript together with its chat and session ids, start and end dates,
 * a duration text, the result of emailing it and two transcript flags. No field is derived from
 * another, so the duration is whatever string was set and is not computed from the two dates.
 */
package com.zaldetra.arsys.rx.services.chat.domain;

import java.io.Serializable;
import java.util.Date;

public class ChatTranscript implements Serializable {
  public enum ChatEmailStatus {
    EMAIL_SENT, EMAIL_FAILED
  }

  private static final long serialVersionUID = 1L;
  private String chatSessionId;
  private String chatId;
  private String text;
  private Date chatStartDate;
  private Date chatEndDate;
  private String chatDuration;
  /**
   * Null until one of the two setters records an email attempt.
   */
  private ChatEmailStatus emailAttemptedStatus;
  /**
   * Both flags are boxed, so they can be null when unset. The is-getters then return null, and
   * unboxing that into a boolean throws NullPointerException.
   */
  private Boolean chatTranscriptFlagGlobal;
  private Boolean chatTranscriptFlagSession;
  
  /**
   * Leaves the session id, duration, email status and both flags null.
   */
  public ChatTranscript(String chatId, String text, Date chatStartDate, Date chatEndDate) {
    this.chatId = chatId;
    this.text = text;
    this.chatStartDate = chatStartDate;
    this.chatEndDate = chatEndDate;
  }

  public String getChatSessionId() {
    return chatSessionId;
  }

  public void setChatSessionId(String chatSessionId) {
    this.chatSessionId = chatSessionId;
  }

  public String getChatId() {
    return chatId;
  }

  public void setChatId(String chatId) {
    this.chatId = chatId;
  }

  public String getText() {
    return text;
  }

  public void setText(String text) {
    this.text = text;
  }

  public Date getChatStartDate() {
    return chatStartDate;
  }

  public void setChatStartDate(Date chatStartDate) {
    this.chatStartDate = chatStartDate;
  }

  public Date getChatEndDate() {
    return chatEndDate;
  }

  public void setChatEndDate(Date chatEndDate) {
    this.chatEndDate = chatEndDate;
  }

  public String getChatDuration() {
    return chatDuration;
  }

  public void setChatDuration(String chatDuration) {
    this.chatDuration = chatDuration;
  }

  public ChatEmailStatus getEmailAttemptedStatus() {
    return emailAttemptedStatus;
  }
  
  public void setEmailAttemptedStatus(ChatEmailStatus emailAttemptedStatus) {
    this.emailAttemptedStatus = emailAttemptedStatus;
  }

  public Boolean isChatTranscriptFlagGlobal() {
    return chatTranscriptFlagGlobal;
  }

  public void setChatTranscriptFlagGlobal(Boolean chatTranscriptFlagGlobal) {
    this.chatTranscriptFlagGlobal = chatTranscriptFlagGlobal;
  }

  public Boolean isChatTranscriptFlagSession() {
    return chatTranscriptFlagSession;
  }

  public void setChatTranscriptFlagSession(Boolean chatTranscriptFlagSession) {
    this.chatTranscriptFlagSession = chatTranscriptFlagSession;
  }

  /**
   * valueOf needs the exact constant name, so "EMAIL_SENT" works while "sent" or " EMAIL_SENT"
   * throw IllegalArgumentException. A null name leaves the current status as it was instead of
   * clearing it.
   */
  public void setEmailAttemptedStatus(String chatTranscriptStatus) {
    if (chatTranscriptStatus != null) {
      this.emailAttemptedStatus = ChatEmailStatus.valueOf(chatTranscriptStatus);
    }
  }
}
