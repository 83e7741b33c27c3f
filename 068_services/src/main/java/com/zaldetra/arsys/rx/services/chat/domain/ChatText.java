/*
 * Holds one chat line: the writer's name, its text, an optional user-facing variant, when it was
 * written, any attachments and a live-agent flag. Each constructor either stamps the current time
 * or takes a given one, and one of them joins several response texts into a single text.
 */
package com.zaldetra.arsys.rx.services.chat.domain;

import com.fasterxml.jackson.annotation.JsonFormat;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

public class ChatText implements Serializable {
  private static final long serialVersionUID = 1L;
  
  private String userName;
  private String text;
  
  // User-facing text.
  private String userFacingText;
  
  /**
   * Makes Jackson write the Date as a number of epoch milliseconds rather than as a formatted
   * string.
   */
  @JsonFormat(shape = JsonFormat.Shape.NUMBER)
  private Date timeStamp;
  
  public ChatText(String userName, String text) {
    this.userName = userName;
    this.text = text;
    this.timeStamp = new Date();
  }

  /**
   * Joins each element's getText in list order into one text. For example "Hi" and "Bye" give
   * "Hi", the separator, then "Bye". A null or empty list gives empty text, a null element throws
   * NullPointerException, and an element whose text is null adds the word null.
   */
  public ChatText(String userName, List<ResponseText> responseTextList) {
    this.userName = userName;
    StringBuilder stringBuilder = new StringBuilder();
    if (responseTextList != null) {
      for(int i = 0; i < responseTextList.size(); i++) {
        // The separator goes only before elements after the first, so there is none at the start
        // or end.
        if (i == 0) {
          stringBuilder.append(responseTextList.get(i).getText());
        } else {
          stringBuilder.append(System.lineSeparator()).append(responseTextList.get(i).getText());
        }
      }
    }
    this.text = stringBuilder.toString();
    this.timeStamp = new Date();
  }
  
  /**
   * The long is milliseconds since the epoch.
   */
  public ChatText(String userName, String text, long timeStamp) {
    this.userName = userName;
    this.text = text;
    this.timeStamp = new Date(timeStamp);
  }

  /**
   * Keeps this Date object itself, so later changes to it show here, and null leaves the time
   * stamp null.
   */
  public ChatText(String userName, String text, Date timeStamp) {
    this.userName = userName;
    this.text = text;
    this.timeStamp = timeStamp;
  }

  public String getUserName() {
    return userName;
  }

  public void setUserName(String userName) {
    this.userName = userName;
  }

  public String getText() {
    return text;
  }

  public void setText(String text) {
    this.text = text;
  }

  public String getUserFacingText() {
    return userFacingText;
  }

  public void setUserFacingText(String userFacingText) {
    this.userFacingText = userFacingText;
  }

  public Date getTimeStamp() {
    return timeStamp;
  }

  public void setTimeStamp(Date timeStamp) {
    this.timeStamp = timeStamp;
  }

  private List<ChatAttachmentInfo> attachments;

  private boolean isLiveAgentMessage;

  /**
   * The files sent with the text.
   */
  public List<ChatAttachmentInfo> getAttachments() {
    return attachments;
  }

  public void setAttachments(List<ChatAttachmentInfo> attachments) {
    this.attachments = attachments;
  }

  /**
   * Whether a live agent, not the chatbot or the user, wrote the text.
   */
  public boolean getIsLiveAgentMessage() {
    return isLiveAgentMessage;
  }

  public void setIsLiveAgentMessage(boolean isLiveAgentMessage) {
    this.isLiveAgentMessage = isLiveAgentMessage;
  }
}
