package com.zaldetra.arsys.server.persistence;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Table;

/**
 * Persistence entity for filter actions of type 'Message'
 * 
 */
@Entity
@Table(name = "filter_message")
public class FilterActionMessageEntity extends FilterActionEntity {

  /**
   * The serial version UID
   */
  private static final long serialVersionUID = 7033059464849625534L;

  /**
   * The 'recordId' attribute
   */
  @Column(name = "recordId", updatable = false)
  private int recordId;
  /**
   * The 'msgType' attribute
   */
  @Column(name = "msgType")
  private int msgType;
  /**
   * The 'msgNum' attribute
   */
  @Column(name = "msgNum")
  private int msgNum;
  /**
   * The 'msgText' attribute
   */
  @Column(name = "msgText")
  private String msgText;

  /**
   * Getter for the 'recordId' attribute of this filter action
   * 
   * @return The 'recordId' attribute of this filter action
   */
  public int getRecordId() {
    return recordId;
  }

  /**
   * Setter for the 'recordId' attribute of this filter action
   * 
   * @param recordId
   *          The 'recordId' attribute of this filter action
   */
  public void setRecordId(int recordId) {
    // recordId is insert-only (updatable = false). Calling this on a persisted instance changes
    // the object but not the row, and a refresh restores the stored value.
    this.recordId = recordId;
  }

  /**
   * Getter for the 'msgType' attribute of this filter action
   * 
   * @return The 'msgType' attribute of this filter action
   */
  public int getMsgType() {
    return msgType;
  }

  /**
   * Setter for the 'msgType' attribute of this filter action
   * 
   * @param msgType
   *          The 'msgType' attribute of this filter action
   */
  public void setMsgType(int msgType) {
    // No check ties msgType to msgNum or msgText; each column is written on its own.
    this.msgType = msgType;
  }

  /**
   * Getter for the 'msgNum' attribute of this filter action
   * 
   * @return The 'msgNum' attribute of this filter action
   */
  public int getMsgNum() {
    return msgNum;
  }

  /**
   * Setter for the 'msgNum' attribute of this filter action
   * 
   * @param msgNum
   *          The 'msgNum' attribute of this filter action
   */
  public void setMsgNum(int msgNum) {
    this.msgNum = msgNum;
  }

  /**
   * Getter for the 'msgText' attribute of this filter action
   * 
   * @return The 'msgText' attribute of this filter action
   */
  public String getMsgText() {
    return msgText;
  }

  /**
   * Setter for the 'msgText' attribute of this filter action
   * 
   * @param msgText
   *          The 'msgText' attribute of this filter action
   */
  public void setMsgText(String msgText) {
    // A null text is stored as is, and toString then prints "msgText=null".
    this.msgText = msgText;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public String toString() {
    // Output order is the inherited fields, then recordId, msgType, msgNum, msgText.
    StringBuilder sb = new StringBuilder();
    sb.append(super.toString());
    sb.append(new StringBuilder(", recordId=").append(recordId).toString());
    sb.append(new StringBuilder(", msgType=").append(msgType).toString());
    sb.append(new StringBuilder(", msgNum=").append(msgNum).toString());
    sb.append(new StringBuilder(", msgText=").append(msgText).toString());
    return sb.toString();
  }

}
