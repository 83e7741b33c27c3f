/*
 * Carries one pending application record, filled either from a server query or from a received
 * message, and handed on to listeners. Category is fixed at construction. Every other value is set
 * through setters and keeps its default until then, so sigNum is 0 and the three field IDs are
 * null unless a source supplies them.
 */
package com.zaldetra.arsys.companion.client.applicationpending;

public class ApplicationPending {
  private final String category;
  /**
   * Only received messages set this in the shown code; records read by query keep 0.
   */
  private int sigNum;
  private String pendingId;
  private String command;
  private String form;
  private String sourceId;
  private String tag;
  private String otherShort;
  private String otherLong;
  /**
   * Boxed so that null can mark a field ID that the source left empty.
   */
  private Integer fieldId1;
  private Integer fieldId2;
  private Integer fieldId3;

  public ApplicationPending(String category) {
    this.category = category;
  }

  public int getSigNum() {
    return sigNum;
  }

  public void setSigNum(int sigNum) {
    this.sigNum = sigNum;
  }

  public String getPendingId() {
    return pendingId;
  }

  public void setPendingId(String pendingId) {
    this.pendingId = pendingId;
  }

  public String getCommand() {
    return command;
  }

  public void setCommand(String command) {
    this.command = command;
  }

  public String getForm() {
    return form;
  }

  public void setForm(String form) {
    this.form = form;
  }

  public String getSourceId() {
    return sourceId;
  }

  public void setSourceId(String sourceId) {
    this.sourceId = sourceId;
  }

  public String getTag() {
    return tag;
  }

  public void setTag(String tag) {
    this.tag = tag;
  }

  public String getOtherShort() {
    return otherShort;
  }

  public void setOtherShort(String otherShort) {
    this.otherShort = otherShort;
  }

  public String getOtherLong() {
    return otherLong;
  }

  public void setOtherLong(String otherLong) {
    this.otherLong = otherLong;
  }

  public Integer getFieldId1() {
    return fieldId1;
  }

  public void setFieldId1(Integer fieldId1) {
    this.fieldId1 = fieldId1;
  }

  public Integer getFieldId2() {
    return fieldId2;
  }

  public void setFieldId2(Integer fieldId2) {
    this.fieldId2 = fieldId2;
  }

  public Integer getFieldId3() {
    return fieldId3;
  }

  public void setFieldId3(Integer fieldId3) {
    this.fieldId3 = fieldId3;
  }

  public String getCategory() {
    return category;
  }

}
