package com.zaldetra.arsys.rx.services.usermessage.domain;

import com.zaldetra.arsys.rx.services.record.domain.RecordInstance;

import com.fasterxml.jackson.annotation.JsonIgnore;

/**
 * A message to a user, as a record of the "UserMessage" record definition: its subject, body,
 * recipient and status, and the users that may see it.
 * <p>
 * The body (20001) and the recipient (20002) have their own fields; the status is kept in the
 * core status field (7), the subject in the short description field (8) and the users that may
 * see the message in the assignee group field (112). Whether the body is rich text is not stored.
 */
public class UserMessageRecordInstance extends RecordInstance {

    public static final String RECORD_DEFINITION_NAME = "UserMessage";

    public static final int STATUS_FIELD_ID = 7;
    public static final int SUBJECT_FIELD_ID = 8;
    public static final int ASSIGNEE_GROUP_FIELD_ID = 112;
    public static final int BODY_FIELD_ID = 20001;
    public static final int RECIPIENT_FIELD_ID = 20002;

    private boolean messageInRTF;

    public UserMessageRecordInstance() {
        setRecordDefinitionName(RECORD_DEFINITION_NAME);
    }

    /**
     * @param assigneeGroupMembers the users that may see the message, as a group list such as
     *            {@code 'sender';'recipient'}
     * @param messageInRTF whether the body is rich text
     */
    public UserMessageRecordInstance(String subject, String body, String recipient, UserMessageStatus status,
            String assigneeGroupMembers, boolean messageInRTF) {
        this();
        setSubject(subject);
        setBody(body);
        setRecipient(recipient);
        setStatus(status);
        setAssigneeGroupMembers(assigneeGroupMembers);
        this.messageInRTF = messageInRTF;
    }

    @JsonIgnore
    public String getSubject() {
        return getFieldValue(SUBJECT_FIELD_ID);
    }

    public void setSubject(String subject) {
        setFieldValue(SUBJECT_FIELD_ID, subject);
    }

    @JsonIgnore
    public String getBody() {
        return getFieldValue(BODY_FIELD_ID);
    }

    public void setBody(String body) {
        setFieldValue(BODY_FIELD_ID, body);
    }

    @JsonIgnore
    public String getRecipient() {
        return getFieldValue(RECIPIENT_FIELD_ID);
    }

    public void setRecipient(String recipient) {
        setFieldValue(RECIPIENT_FIELD_ID, recipient);
    }

    /**
     * @return the status, or null when none is set
     */
    @JsonIgnore
    public UserMessageStatus getStatus() {
        String value = getFieldValue(STATUS_FIELD_ID);
        return value == null ? null : UserMessageStatus.get(Integer.parseInt(value));
    }

    /**
     * Stores the status by its value; a null status stores nothing.
     */
    public void setStatus(UserMessageStatus status) {
        if (status != null) {
            setFieldValue(STATUS_FIELD_ID, String.valueOf(status.getValue()));
        }
    }

    @JsonIgnore
    public String getAssigneeGroupMembers() {
        return getFieldValue(ASSIGNEE_GROUP_FIELD_ID);
    }

    public void setAssigneeGroupMembers(String assigneeGroupMembers) {
        setFieldValue(ASSIGNEE_GROUP_FIELD_ID, assigneeGroupMembers);
    }

    @JsonIgnore
    public boolean isMessageInRTF() {
        return messageInRTF;
    }

    public void setMessageInRTF(boolean messageInRTF) {
        this.messageInRTF = messageInRTF;
    }
}
