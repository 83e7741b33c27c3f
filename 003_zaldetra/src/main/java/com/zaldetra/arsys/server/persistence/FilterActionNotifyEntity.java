package com.zaldetra.arsys.server.persistence;

import java.util.List;

import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.OneToMany;
import javax.persistence.Table;

import org.eclipse.persistence.annotations.Convert;
import org.eclipse.persistence.annotations.Converter;

/**
 * Persistence entity for filter actions of type 'Notify'
 * 
 */
@Entity
@Table(name = "filter_notify")
public class FilterActionNotifyEntity extends FilterActionEntity {

  /**
   * the serial version UID
   */
  private static final long serialVersionUID = 868835855047696942L;

  /**
   * The 'recordId' attribute
   */
  @Column(name = "recordId", updatable = false)
  private int recordId;

  /**
   * The 'userName' attribute
   */
  @Column(name = "userName")
  private String userName;

  /**
   * The 'notifyText' attribute
   */
  @Column(name = "notifyText")
  private String notifyText;

  /**
   * The 'priority' attribute
   */
  @Column(name = "priority")
  private int priority;

  /**
   * The 'mechanism' attribute
   */
  @Column(name = "mechanism")
  private int mechanism;

  /**
   * The 'mechXRef' attribute
   */
  @Column(name = "mechXRef")
  private int mechXRef;

  /**
   * The 'fieldIdCode' attribute
   */
  @Column(name = "fieldIdCode")
  private int fieldIdCode;

  /**
   * The 'subjectText' attribute
   */
  @Column(name = "subjectText")
  private String subjectText;

  /**
   * The 'behavior' attribute
   */
  @Column(name = "behavior")
  private int behavior;

  /**
   * The 'permission' attribute
   */
  @Column(name = "permission")
  private int permission;

  /**
   * The 'fromUser' attribute
   */
  @Column(name = "fromUser")
  private String fromUser;

  /**
   * The 'replyTo' attribute
   */
  @Column(name = "replyTo")
  private String replyTo;

  /**
   * The 'cc' attribute
   */
  @Column(name = "cc")
  private String cc;

  /**
   * The 'bcc' attribute
   */
  @Column(name = "bcc")
  private String bcc;

  /**
   * The 'organization' attribute
   */
  @Column(name = "organization")
  private String organization;

  /**
   * The 'mailboxName' attribute
   */
  @Column(name = "mailboxName")
  private String mailBoxName;

  /**
   * The 'headerTemplate' attribute
   */
  @Column(name = "headerTemplate")
  private String headerTemplate;

  /**
   * The 'footerTemplate' attribute
   */
  @Column(name = "footerTemplate")
  private String footerTemplate;

  /**
   * The 'contentTemplate' attribute
   */
  @Column(name = "contentTemplate")
  private String contentTemplate;

  /**
   * The 'notifyTextLong' attribute
   */
  @Column(name = "notifyTextLong")
  @Converter(name = "lobConverter", converterClass = LobConverter.class)
  @Convert("lobConverter")
  private String notifyTextLong;

  /**
   * The 'fieldIds' collection
   */
  @OneToMany(mappedBy = "parent", cascade = CascadeType.ALL, orphanRemoval = true)
  private List<FilterActionNotifyIdEntity> fieldIds;

  /**
   * Getter for the 'recordId' attribute
   * 
   * @return The 'recordId' attribute
   */
  public int getRecordId() {
    return recordId;
  }

  /**
   * Setter for the 'recordId' attribute
   * 
   * @param recordId
   *          The 'recordId' attribute
   */
  public void setRecordId(int recordId) {
    // Insert-only column (updatable = false). Changing it on a persisted instance does not affect
    // the stored row.
    this.recordId = recordId;
  }

  /**
   * Getter for the 'fieldIds' collection
   * 
   * @return The 'fieldIds' collection
   */
  public List<FilterActionNotifyIdEntity> getFiledIds() {
    // Returns the live list, not a copy, so adding or removing elements changes what is written on
    // commit. Because of orphanRemoval, an element removed from this list is deleted from
    // filter_notify_ids. On an instance made with new, the list is null until set.
    return fieldIds;
  }

  /**
   * Setter for the 'fieldIds' collection
   * 
   * @param filedIds
   *          The 'fieldIds' collection
   */
  public void setFiledIds(List<FilterActionNotifyIdEntity> filedIds) {
    // Replaces the whole collection. With cascade ALL and orphanRemoval, children left out of the
    // new list are deleted and new ones are persisted. The children's key columns (filterId,
    // actionIndex, overlayGroup) are not filled from this entity, because the children's parent
    // join columns are read-only. Each child must carry matching values before it is added.
    this.fieldIds = filedIds;
  }

  /**
   * Getter for the 'userName' attribute
   * 
   * @return The 'userName' attribute
   */
  public String getUserName() {
    return userName;
  }

  /**
   * Setter for the 'userName' attribute
   * 
   * @param userName
   *          The 'userName' attribute
   */
  public void setUserName(String userName) {
    this.userName = userName;
  }

  /**
   * Getter for the 'notifyText' attribute
   * 
   * @return The 'notifyText' attribute
   */
  public String getNotifyText() {
    return notifyText;
  }

  /**
   * Setter for the 'notifyText' attribute
   * 
   * @param notifyText
   *          The 'notifyText' attribute
   */
  public void setNotifyText(String notifyText) {
    // notifyText and notifyTextLong are separate columns; setting one neither clears nor updates
    // the other.
    this.notifyText = notifyText;
  }

  /**
   * Getter for the 'priority' attribute
   * 
   * @return The 'priority' attribute
   */
  public int getPriority() {
    return priority;
  }

  /**
   * Setter for the 'priority' attribute
   * 
   * @param priority
   *          The 'priority' attribute
   */
  public void setPriority(int priority) {
    this.priority = priority;
  }

  /**
   * Getter for the 'mechanism' attribute
   * 
   * @return The 'mechanism' attribute
   */
  public int getMechanism() {
    return mechanism;
  }

  /**
   * Setter for the 'mechanism' attribute
   * 
   * @param mechanism
   *          The 'mechanism' attribute
   */
  public void setMechanism(int mechanism) {
    // mechanism, mechXRef, fieldIdCode, priority, behavior and permission are plain ints. This
    // entity does no range check or cross-check on any of them.
    this.mechanism = mechanism;
  }

  /**
   * Getter for the 'mechXRef' attribute
   * 
   * @return The 'mechXRef' attribute
   */
  public int getMechXRef() {
    return mechXRef;
  }

  /**
   * Setter for the 'mechXRef' attribute
   * 
   * @param mechXRef
   *          The 'mechXRef' attribute
   */
  public void setMechXRef(int mechXRef) {
    this.mechXRef = mechXRef;
  }

  /**
   * Getter for the 'fieldIdCode' attribute
   * 
   * @return The 'fieldIdCode' attribute
   */
  public int getFieldIdCode() {
    return fieldIdCode;
  }

  /**
   * Setter for the 'fieldIdCode' attribute
   * 
   * @param fieldIdCode
   *          The 'fieldIdCode' attribute
   */
  public void setFieldIdCode(int fieldIdCode) {
    this.fieldIdCode = fieldIdCode;
  }

  /**
   * Getter for the 'subjectText' attribute
   * 
   * @return The 'subjectText' attribute
   */
  public String getSubjectText() {
    return subjectText;
  }

  /**
   * Setter for the 'subjectText' attribute
   * 
   * @param subjectText
   *          The 'subjectText' attribute
   */
  public void setSubjectText(String subjectText) {
    this.subjectText = subjectText;
  }

  /**
   * Getter for the 'behavior' attribute
   * 
   * @return The 'behavior' attribute
   */
  public int getBehavior() {
    return behavior;
  }

  /**
   * Setter for the 'behavior' attribute
   * 
   * @param behavior
   *          The 'behavior' attribute
   */
  public void setBehavior(int behavior) {
    this.behavior = behavior;
  }

  /**
   * Getter for the 'permission' attribute
   * 
   * @return The 'permission' attribute
   */
  public int getPermission() {
    return permission;
  }

  /**
   * Setter for the 'permission' attribute
   * 
   * @param permission
   *          The 'permission' attribute
   */
  public void setPermission(int permission) {
    this.permission = permission;
  }

  /**
   * Getter for the 'fromUser' attribute
   * 
   * @return The 'fromUser' attribute
   */
  public String getFromUser() {
    return fromUser;
  }

  /**
   * Setter for the 'fromUser' attribute
   * 
   * @param fromUser
   *          The 'fromUser' attribute
   */
  public void setFromUser(String fromUser) {
    this.fromUser = fromUser;
  }

  /**
   * Getter for the 'replyTo' attribute
   * 
   * @return The 'replyTo' attribute
   */
  public String getReplyTo() {
    return replyTo;
  }

  /**
   * Setter for the 'replyTo' attribute
   * 
   * @param replyTo
   *          The 'replyTo' attribute
   */
  public void setReplyTo(String replyTo) {
    this.replyTo = replyTo;
  }

  /**
   * Getter for the 'cc' attribute
   * 
   * @return The 'cc' attribute
   */
  public String getCc() {
    return cc;
  }

  /**
   * Setter for the 'cc' attribute
   * 
   * @param cc
   *          The 'cc' attribute
   */
  public void setCc(String cc) {
    this.cc = cc;
  }

  /**
   * Getter for the 'bcc' attribute
   * 
   * @return The 'bcc' attribute
   */
  public String getBcc() {
    return bcc;
  }

  /**
   * Setter for the 'bcc' attribute
   * 
   * @param bcc
   *          The 'bcc' attribute
   */
  public void setBcc(String bcc) {
    // cc and bcc are single String columns; this entity neither splits nor checks their content.
    this.bcc = bcc;
  }

  /**
   * Getter for the 'organization' attribute
   * 
   * @return The 'organization' attribute
   */
  public String getOrganization() {
    return organization;
  }

  /**
   * Setter for the 'organization' attribute
   * 
   * @param organization
   *          The 'organization' attribute
   */
  public void setOrganization(String organization) {
    this.organization = organization;
  }

  /**
   * Getter for the 'mailboxName' attribute
   * 
   * @return The 'mailboxName' attribute
   */
  public String getMailBoxName() {
    return mailBoxName;
  }

  /**
   * Setter for the 'mailboxName' attribute
   * 
   * @param mailBoxName
   *          The 'mailboxName' attribute
   */
  public void setMailBoxName(String mailBoxName) {
    // The Java attribute is mailBoxName but the column is "mailboxName". JPQL uses the attribute
    // name, while native SQL uses the column name.
    this.mailBoxName = mailBoxName;
  }

  /**
   * Getter for the 'headerTemplate' attribute
   * 
   * @return The 'headerTemplate' attribute
   */
  public String getHeaderTemplate() {
    return headerTemplate;
  }

  /**
   * Setter for the 'headerTemplate' attribute
   * 
   * @param headerTemplate
   *          The 'headerTemplate' attribute
   */
  public void setHeaderTemplate(String headerTemplate) {
    this.headerTemplate = headerTemplate;
  }

  /**
   * Getter for the 'footerTemplate' attribute
   * 
   * @return the 'footerTemplate' attribute
   */
  public String getFooterTemplate() {
    return footerTemplate;
  }

  /**
   * Setter for the 'footerTemplate' attribute
   * 
   * @param footerTemplate
   *          The 'footerTemplate' attribute
   */
  public void setFooterTemplate(String footerTemplate) {
    this.footerTemplate = footerTemplate;
  }

  /**
   * Getter for the 'contentTemplate' attribute
   * 
   * @return The 'contentTemplate' attribute
   */
  public String getContentTemplate() {
    return contentTemplate;
  }

  /**
   * Setter for the 'contentTemplate' attribute
   * 
   * @param contentTemplate
   *          The 'contentTemplate' attribute
   */
  public void setContentTemplate(String contentTemplate) {
    this.contentTemplate = contentTemplate;
  }

  /**
   * Getter for the 'notifyTextLong' attribute
   * 
   * @return The 'notifyTextLong' attribute
   */
  public String getNotifyTextLong() {
    return notifyTextLong;
  }

  /**
   * Setter for the 'notifyTextLong' attribute
   * 
   * @param notifyTextLong
   *          The 'notifyTextLong' attribute
   */
  public void setNotifyTextLong(String notifyTextLong) {
    // Mapped through the EclipseLink converter named "lobConverter" (LobConverter).
    // FilterActionServiceActionEntity declares a converter with the same name and class. Changing
    // one declaration without the other puts two definitions under one name in the persistence
    // unit.
    this.notifyTextLong = notifyTextLong;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    sb.append(super.toString());
    sb.append(new StringBuilder(", recordId=").append(recordId).toString());
    sb.append(new StringBuilder(", userName=").append(userName).toString());
    sb.append(new StringBuilder(", notifyText=").append(notifyText).toString());
    sb.append(new StringBuilder(", priority=").append(priority).toString());
    sb.append(new StringBuilder(", mechanism=").append(mechanism).toString());
    sb.append(new StringBuilder(", mechXRef=").append(mechXRef).toString());
    sb.append(new StringBuilder(", fieldIdCode=").append(fieldIdCode).toString());
    sb.append(new StringBuilder(", subjectText=").append(subjectText).toString());
    sb.append(new StringBuilder(", behavior=").append(behavior).toString());
    sb.append(new StringBuilder(", permission=").append(permission).toString());
    sb.append(new StringBuilder(", fromUser=").append(fromUser).toString());
    sb.append(new StringBuilder(", replyTo=").append(replyTo).toString());
    sb.append(new StringBuilder(", cc=").append(cc).toString());
    sb.append(new StringBuilder(", bcc=").append(bcc).toString());
    sb.append(new StringBuilder(", organization=").append(organization).toString());
    sb.append(new StringBuilder(", mailBoxName=").append(mailBoxName).toString());
    sb.append(new StringBuilder(", headerTemplate=").append(headerTemplate).toString());
    sb.append(new StringBuilder(", footerTemplate=").append(footerTemplate).toString());
    sb.append(new StringBuilder(", contentTemplate=").append(contentTemplate).toString());
    sb.append(new StringBuilder(", notifyTextLong=").append(notifyTextLong).toString());
    // Appending the list calls toString on each child. Since a OneToMany fetches lazily by
    // default, this may first load the children from the database. A null list prints as
    // "fields=(null)".
    sb.append(new StringBuilder(", fields=(").append(fieldIds).append(")").toString());
    return sb.toString();
  }

}
