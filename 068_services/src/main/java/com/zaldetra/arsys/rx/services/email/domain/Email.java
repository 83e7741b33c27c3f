/*
 * Carries one outgoing email message as mutable fields: recipients, sender, subject, body, an RTF
 * flag, attachments and a priority. Three constructors fill progressively more fields, and every
 * field also has a getter and setter, so an instance can be built either way before it is handed
 * to a sender.
 */
package com.zaldetra.arsys.rx.services.email.domain;

import com.zaldetra.arsys.rx.services.record.domain.Attachment;

import java.util.List;

public class Email {
    /**
     * Recipient strings are stored exactly as given; nothing here splits or checks them.
     */
    private String messageTo;
    private String messageBody;
    private String messageSubject;
    private String messageFrom;
    private String messageCC;
    private String messageBcc;
    /**
     * Left false by the six-argument constructor, so the body is not marked as RTF unless it is
     * set.
     */
    private boolean messageBodyRTF;
    /**
     * Null unless the eight-argument constructor or setAttachments sets it; the list reference is
     * kept, so later changes the caller makes to that list show through here.
     */
    private List<Attachment> attachments;
    /**
     * The message priority; 0, the default, leaves the message without a priority.
     */
    private int messagePriority;

    public Email() {
    }

    /**
     * Leaves messageBodyRTF false, attachments null and messagePriority zero.
     */
    public Email(String messageTo, String messageBody, String messageSubject, String messageFrom, String messageCC, String messageBcc) {
        this.messageTo = messageTo;
        this.messageBody = messageBody;
        this.messageSubject = messageSubject;
        this.messageFrom = messageFrom;
        this.messageCC = messageCC;
        this.messageBcc = messageBcc;
    }

    /**
     * Same as the six-argument form plus the RTF flag; attachments stay null.
     */
    public Email(String messageTo, String messageBody, String messageSubject, String messageFrom, String messageCC, String messageBcc, boolean messageBodyRTF) {
        this.messageTo = messageTo;
        this.messageBody = messageBody;
        this.messageSubject = messageSubject;
        this.messageFrom = messageFrom;
        this.messageCC = messageCC;
        this.messageBcc = messageBcc;
        this.messageBodyRTF = messageBodyRTF;
    }

    /**
     * The only constructor that sets attachments; priority is still zero here and must be set with
     * setMessagePriority.
     */
    public Email(String messageTo, String messageBody, String messageSubject, String messageFrom, String messageCC,
                 String messageBcc, boolean messageBodyRTF, List<Attachment> attachments) {
        this.messageTo = messageTo;
        this.messageBody = messageBody;
        this.messageSubject = messageSubject;
        this.messageFrom = messageFrom;
        this.messageCC = messageCC;
        this.messageBcc = messageBcc;
        this.messageBodyRTF = messageBodyRTF;
        this.attachments = attachments;
    }

    public String getMessageTo() {
        return messageTo;
    }

    public void setMessageTo(String messageTo) {
        this.messageTo = messageTo;
    }

    public String getMessageBody() {
        return messageBody;
    }

    public void setMessageBody(String messageBody) {
        this.messageBody = messageBody;
    }

    public String getMessageSubject() {
        return messageSubject;
    }

    public void setMessageSubject(String messageSubject) {
        this.messageSubject = messageSubject;
    }

    public String getMessageFrom() {
        return messageFrom;
    }

    public void setMessageFrom(String messageFrom) {
        this.messageFrom = messageFrom;
    }

    public String getMessageCC() {
        return messageCC;
    }

    public void setMessageCC(String messageCC) {
        this.messageCC = messageCC;
    }

    public String getMessageBcc() {
        return messageBcc;
    }

    public void setMessageBcc(String messageBcc) {
        this.messageBcc = messageBcc;
    }

    public boolean isMessageBodyRTF() {
        return messageBodyRTF;
    }

    public void setMessageBodyRTF(boolean messageBodyRTF) {
        this.messageBodyRTF = messageBodyRTF;
    }

    /**
     * Can return null when no attachments were ever set, so callers should check before iterating.
     */
    public List<Attachment> getAttachments() {
        return attachments;
    }

    public void setAttachments(List<Attachment> attachments) {
        this.attachments = attachments;
    }

    public int getMessagePriority() {
        return messagePriority;
    }

    public void setMessagePriority(int messagePriority) {
        this.messagePriority = messagePriority;
    }
}
