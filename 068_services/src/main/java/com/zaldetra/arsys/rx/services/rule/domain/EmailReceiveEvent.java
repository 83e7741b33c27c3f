/*
 * Mutable event object for one received email; a rule reads its values through the getters. Every
 * field is set separately, none is checked, and any field left unset reads as null. Recipients and
 * attachment ids are kept as single Strings, so any splitting into parts is left to the code that
 * reads them.
 */
package com.zaldetra.arsys.rx.services.rule.domain;

import java.util.Date;

/**
 * The system event of an email received by a mailbox, given to the rules that listen for it.
 */
public class EmailReceiveEvent implements SystemEvent {
    private String id;
    private String from;
    /**
     * To, Cc and Bcc each hold all of their recipients in one String; no list is built here.
     */
    private String mailSentTo;
    private String mailCcTo;
    private String mailBccTo;
    private String mailboxId;
    private String organization;
    /**
     * Kept as a String, so no range or set of allowed values is enforced.
     */
    private String priority;
    private String subject;
    private String plainTextBody;
    private String htmlBody;
    /**
     * The setter stores the given Date reference itself and the getter returns that same
     * reference, so changing the Date object afterwards also changes the event.
     */
    private Date mailReceiveDate;
    /**
     * One String for all attachment ids, not a list.
     */
    private String attachmentIds;

    /**
     * Fixed serialization id: if the event goes through Java serialization, data written by this
     * class stays readable after compatible field changes.
     */
    private static final long serialVersionUID = 1L;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public String getMailSentTo() {
        return mailSentTo;
    }

    public void setMailSentTo(String mailSentTo) {
        this.mailSentTo = mailSentTo;
    }

    public String getMailCcTo() {
        return mailCcTo;
    }

    public void setMailCcTo(String mailCcTo) {
        this.mailCcTo = mailCcTo;
    }

    public String getMailBccTo() {
        return mailBccTo;
    }

    public void setMailBccTo(String mailBccTo) {
        this.mailBccTo = mailBccTo;
    }

    public String getMailboxId() {
        return mailboxId;
    }

    public void setMailboxId(String mailboxId) {
        this.mailboxId = mailboxId;
    }

    public String getOrganization() {
        return organization;
    }

    public void setOrganization(String organization) {
        this.organization = organization;
    }

    public String getPriority() {
        return priority;
    }

    public void setPriority(String priority) {
        this.priority = priority;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public String getPlainTextBody() {
        return plainTextBody;
    }

    public void setPlainTextBody(String plainTextBody) {
        this.plainTextBody = plainTextBody;
    }

    public String getHtmlBody() {
        return htmlBody;
    }

    public void setHtmlBody(String htmlBody) {
        this.htmlBody = htmlBody;
    }

    public Date getMailReceiveDate() {
        return mailReceiveDate;
    }

    public void setMailReceiveDate(Date mailReceiveDate) {
        this.mailReceiveDate = mailReceiveDate;
    }

    public String getAttachmentIds() {
        return attachmentIds;
    }

    public void setAttachmentIds(String attachmentIds) {
        this.attachmentIds = attachmentIds;
    }
}
